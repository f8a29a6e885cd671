/*
 * Lets the user pick a submission directory and opens it as a part in the validator perspective.
 * openSubmission builds a Validator for the path. If an open part's runner has the same backbone
 * file, that part is reused; otherwise a new ValidationRunner goes into the perspective's
 * ValidatorMap, and a cloned part is added whose element id matches the runner id. The first call
 * caches the event broker and installs a listener that forwards bring-to-top events for submission
 * parts.
 */
package eu.britevex.esub.validator.gui.control;

import eu.britevex.esub.validator.Validator;
import eu.britevex.esub.validator.ValidatorFactory;
import eu.britevex.esub.validator.gui.BrokerEvents;
import eu.britevex.esub.validator.gui.GUIIdentifiers;
import eu.britevex.esub.validator.gui.parts.SubmissionPart;
import eu.britevex.esub.validator.gui.util.ConfigHandler;
import eu.britevex.esub.validator.gui.util.DialogHelper;
import eu.britevex.esub.validator.gui.util.LastOpenedSubmissionsHandler;
import eu.britevex.esub.validator.gui.util.PartListenerAdapter;
import eu.britevex.esub.validator.gui.util.ValidationRunner;
import eu.britevex.esub.validator.gui.util.ValidatorMap;

import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MStackElement;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

public class OpenSubmissionController {

	private static final Logger log = LogManager.getLogger(OpenSubmissionController.class);

	/**
	 * Stays null until the first openSubmission call; once it is set, later calls do not add the
	 * part listener again.
	 */
	private static IEventBroker broker;

	/**
	 * The dialog starts in path when one is given; the method returns null if the user cancels.
	 */
	public static Path showDialog(Composite parent, Path path) {
		log.debug("Showing submission directory dialog");

		Shell shell = parent.getShell();
		DirectoryDialog dialog = new DirectoryDialog(shell);
		if (path != null) {
			dialog.setFilterPath(path.toString());
		}
		dialog.setText("Select a submission directory:");
		String dialogRes = dialog.open();
		return dialogRes != null ? Paths.get(dialogRes) : null;
	}

	public static void openSubmission(Composite parent, Path path, EModelService modelService, MApplication app, EPartService partService) {
		log.debug("openSubmission(): " + path);

		if (broker == null) {
			broker = app.getContext().get(IEventBroker.class);
			// Only the partService passed on the first call gets this listener, because later
			// calls skip this block.
			partService.addPartListener(new PartListenerAdapter() {
				@Override
				public void partBroughtToTop(MPart part) {
					// The prefix match on SubmissionsPartID also covers generated ids such as
					// ...part.submission.3.
					if (part.getElementId().startsWith(GUIIdentifiers.SubmissionsPartID.toString())) {
						broker.send(BrokerEvents.SUBMISSION_PART_BROUGHT_TO_TOP, part.getElementId());
					}
				}
			});
		}

		// With NOFOLLOW_LINKS, a symbolic link to a directory fails isDirectory, so it takes the
		// error branch and is removed from the recent list.
		if (Files.exists(path, LinkOption.NOFOLLOW_LINKS) && Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)) {
			try {
				MPerspective valPerspective = (MPerspective)modelService.find(GUIIdentifiers.ValidatorPerspectiveID.toString(), app);
				MPartStack partStack = (MPartStack)modelService.find(GUIIdentifiers.SubmissionsPartStackID.toString(), app);

				// Check if the submission is already opened
				ValidatorMap valmap = valPerspective.getContext().get(ValidatorMap.class);

				Validator val = ValidatorFactory.getValidatorInstance(path);

				// Matching is by backbone file path, so reopening the same submission activates
				// its existing part and returns without registering a runner; a runner with no
				// part in the stack is skipped.
				for (ValidationRunner exValRunner : valmap.values()) {
					if (exValRunner.getValidator().getBackboneFilePath().equals(val.getBackboneFilePath())) {
						for (MStackElement exPart : partStack.getChildren()) {
							if (exValRunner.getId().equals(exPart.getElementId())) {
								app.getContext().get(EPartService.class).activate((MPart)exPart, true);
								return;
							}
						}
					}
				}

				// The id is the dotted prefix plus getUniqueCount() + 1, so a count of 2 gives
				// ...part.submission.3; it serves both as the map key and as the part's element
				// id.
				String valId = GUIIdentifiers.SubmissionPartID.toString() + (SubmissionPart.getUniqueCount() + 1);
				ValidationRunner valRunner = new ValidationRunner(valId, val);
				if (!valPerspective.isOnTop()) {
					app.getContext().get(EPartService.class).switchPerspective(valPerspective);
				}

				valmap.put(valId, valRunner);
				// The part is cloned from the SubmissionsPartID snippet and relabelled with the
				// technical name and number; giving it valId as element id lets the duplicate
				// check above pair it with its runner.
				MPart newSubmissionPart = (MPart)modelService.cloneSnippet(app, GUIIdentifiers.SubmissionsPartID.toString(), app.getSelectedElement());
				newSubmissionPart.setLabel(val.getSubmissionInfo().getTechName() + " " + val.getSubmissionInfo().getNumber());
				newSubmissionPart.setElementId(valId);
				partService.showPart(GUIIdentifiers.TestsPartID.toString(), EPartService.PartState.ACTIVATE);
				partStack.getChildren().add(newSubmissionPart);

				app.getContext().get(EPartService.class).activate(newSubmissionPart, true);
				log.info("Activated new submission part {}", newSubmissionPart.getElementId());

				// The recent list and settings are updated only after the part is activated; an
				// exception anywhere above skips them and shows an error dialog instead.
				LastOpenedSubmissionsHandler.addEntry(path);
				ConfigHandler.saveSettings(parent.getShell());
			} catch (Exception e) {
				DialogHelper.showError(parent, "Could not open submission <" + path + ">", e);
			}
		} else {
			String errMsg = "Could not open the submission.\nThe submission directory does not exist:\n" + path.toString();
			LastOpenedSubmissionsHandler.removeEntry(path);
			ConfigHandler.saveSettings(parent.getShell());
			DialogHelper.showError(parent, errMsg);
		}
	}

}
