/*
 * Opens the application's data directory, ValidatorSettings.DEFAULT_APP_DATA, in the system file
 * manager through java.awt.Desktop. Any exception, such as a missing folder or an unsupported
 * desktop action, is shown in an error dialog that names the path instead of being thrown.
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
 * Handles opening config folder in default file manager.
 */
public class OpenConfigFolderHandler {
    private static final Logger log = LogManager.getLogger(OpenConfigFolderHandler.class);

    @Execute
    public void execute(Composite parent) {
        log.debug("Opening config folder location in explorer");
        Path cfgPath = ValidatorSettings.DEFAULT_APP_DATA;
        try {
            Desktop.getDesktop().open(cfgPath.toFile());
        } catch (Exception e) {
            DialogHelper.showError(parent, "Could not open config folder '" + cfgPath + "'", e);
        }
    }
}
