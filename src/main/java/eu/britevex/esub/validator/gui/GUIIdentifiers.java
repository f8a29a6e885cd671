/*
 * Element ids of the application model's window, perspective, part stacks, parts and popup menu;
 * getId and toString both return the id.
 */
package eu.britevex.esub.validator.gui;

public enum GUIIdentifiers {

	MainWindowID							("eu.britevex.esub.validator.gui.window"),
	ValidatorPerspectiveID					("eu.britevex.esub.validator.gui.perspective.validator"),
	SubmissionsPartStackID					("eu.britevex.esub.validator.gui.partstack.submissions"),
	SubmissionsPartID						("eu.britevex.esub.validator.gui.part.submission"),
	/**
	 * The trailing dot makes this a prefix: the submission opener appends a counter, giving ids
	 * like ...part.submission.3, and these still start with SubmissionsPartID.
	 */
	SubmissionPartID						("eu.britevex.esub.validator.gui.part.submission."),
	TestResultsPartStackID					("eu.britevex.esub.validator.gui.partstack.results"),
	TestsPartID								("eu.britevex.esub.validator.gui.part.tests"),
	IssuesPartID							("eu.britevex.esub.validator.gui.part.issues"),
	PopupMenuId								("eu.britevex.esub.validator.gui.popupmenu.popupmenu")
	;

	private final String id;

	GUIIdentifiers(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		return id;
	}
}
