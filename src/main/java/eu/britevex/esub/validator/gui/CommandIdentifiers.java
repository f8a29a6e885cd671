/*
 * Maps each command constant to its application-model command id string.
 */
package eu.britevex.esub.validator.gui;

public enum CommandIdentifiers {

	EmptyPart								("eu.britevex.esub.validator.gui.command.emptyPart"),
	SavePreProcToXMLFile					("eu.britevex.esub.validator.gui.command.savePreProcToXMLFile"),
	SaveResultToFile						("eu.britevex.esub.validator.gui.command.saveResultFile"),
	UpdateTestConfigs						("eu.britevex.esub.validator.gui.command.updateTestConfigs"),
	Startup									("eu.britevex.esub.validator.gui.command.startup")
	;

	private final String id;

	CommandIdentifiers(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * Returning the id lets a constant be concatenated or logged wherever a plain command id
	 * string is expected.
	 */
	@Override
	public String toString() {
		return id;
	}
}
