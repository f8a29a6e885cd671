/*
 * Lets the user pick a submission in a file dialog and then opens it. If the preferred-directory
 * setting differs from its default, that path is first checked to exist and to be a directory. If
 * the check fails, a warning explains why, and the dialog starts with no preferred directory. A
 * chosen path is passed to OpenSubmissionController.openSubmission, while a null result from the
 * dialog opens nothing. The command is enabled only while no validation is running.
 */
package eu.britevex.esub.validator.gui.menu;

import eu.britevex.esub.validator.gui.GUIIdentifiers;
import eu.britevex.esub.validator.gui.SettingsIdentifiers;
import eu.britevex.esub.validator.gui.control.OpenSubmissionController;
import eu.britevex.esub.validator.gui.util.ValidatorMap;

import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;

/**
 * Handles showing file dialog in order to choose a submission.
 */
public class OpenSubmissionHandler {

    @CanExecute
    public boolean canExecute(EModelService modelService, MWindow window, MApplication app, EPartService partService) {
        ValidatorMap valmap = ((MPerspective) modelService
                .find(GUIIdentifiers.ValidatorPerspectiveID.toString(), app)).getContext()
                        .get(ValidatorMap.class);
        return !valmap.isAnyRunning();
    }

    @Execute
    public static void showFileDialog(Composite parent, EModelService modelService, MApplication application,
            EPartService partService) {
        // Null means no starting directory is passed to showDialog. It stays null when the setting
        // still equals its default, so the default value itself is never used as a directory.
        Path prefPath = null;
        if (!SettingsIdentifiers.PREF_DIR.getDefaultValue()
                .equals(SettingsIdentifiers.PREF_DIR.getValue())) {
            try {
                prefPath = Paths.get(SettingsIdentifiers.PREF_DIR.getValue());
                // With NOFOLLOW_LINKS, a symbolic link exists as itself, but isDirectory below
                // returns false for it. A link to a folder is therefore rejected with "not a
                // directory".
                if (!Files.exists(prefPath, LinkOption.NOFOLLOW_LINKS)) {
                    throw new IllegalArgumentException("The given path does not exist.");
                }
                if (!Files.isDirectory(prefPath, LinkOption.NOFOLLOW_LINKS)) {
                    throw new IllegalArgumentException("The given path is not a directory.");
                }
            } catch (Exception ex) {
                // Any failure is caught here, including an InvalidPathException from Paths.get on
                // malformed text. prefPath is reset so the dialog still opens without a starting
                // directory, and the warning shows the exception message as the reason.
                prefPath = null;
                MessageDialog.openWarning(parent.getShell(), "Warning",
                        "The configured preferred submission directory is not valid:\n"
                                + SettingsIdentifiers.PREF_DIR.getValue() + "\n\nReason: "
                                + ex.getMessage()
                                + "\n\nPlease choose a valid preferred directory in the application settings.");
            }
        }

        // A null result skips opening, so cancelling the dialog changes nothing.
        Path path = OpenSubmissionController.showDialog(parent, prefPath);
        if (path != null) {
            OpenSubmissionController.openSubmission(parent, path, modelService, application, partService);
        }
    }
}
