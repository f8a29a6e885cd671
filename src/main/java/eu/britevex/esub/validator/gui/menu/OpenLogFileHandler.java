/*
 * Opens the validator's log file, at log/eSubmissionValidator.log under the application data
 * directory, with the system's default program.
 */
package eu.britevex.esub.validator.gui.menu;

import eu.britevex.esub.validator.ValidatorSettings;
import eu.britevex.esub.validator.gui.util.DialogHelper;

import java.awt.Desktop;
import java.nio.file.Path;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.widgets.Composite;

/**
 * Class that provides a handler to open the log file.
 */
public class OpenLogFileHandler {
    private static final Logger log = LogManager.getLogger(OpenLogFileHandler.class);

    @Execute
    public static void openLogFile(Composite parent) {
        log.debug("Opening log file");
        Path logFilePath = ValidatorSettings.DEFAULT_APP_DATA.resolve("log").resolve("eSubmissionValidator.log");
        try {
            // If the file does not exist or no program can open it, Desktop.open throws, and the
            // error dialog shows the full path that was tried.
            Desktop.getDesktop().open(logFilePath.toFile());
        } catch (Exception e) {
            DialogHelper.showError(parent, "Could not open log file at <" + logFilePath + ">", e);
        }
    }
}
