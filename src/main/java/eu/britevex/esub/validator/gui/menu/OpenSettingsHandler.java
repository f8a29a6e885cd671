/*
 * Opens the settings dialog on the shell of the injected composite. The command is enabled only
 * when the ValidatorMap from the validator perspective's context reports that no validation is
 * running, so settings cannot be opened during a run.
 */
package eu.britevex.esub.validator.gui.menu;

import eu.britevex.esub.validator.gui.GUIIdentifiers;
import eu.britevex.esub.validator.gui.parts.SettingsDialog;
import eu.britevex.esub.validator.gui.util.ValidatorMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Composite;

/**
 * Provides handler to open settings dialog.
 */
public class OpenSettingsHandler {
    private static final Logger log = LogManager.getLogger(OpenSettingsHandler.class);

    @CanExecute
    public boolean canExecute(EModelService modelService, MWindow window, MApplication app, EPartService partService) {
        // The perspective is found by its id within the application model, and the ValidatorMap is
        // taken from that perspective's context.
        ValidatorMap valmap = ((MPerspective) modelService
                .find(GUIIdentifiers.ValidatorPerspectiveID.toString(), app)).getContext()
                        .get(ValidatorMap.class);
        return !valmap.isAnyRunning();
    }

    @Execute
    public static void openSettingsDialog(Composite parent) {
        log.debug("Showing settings dialog");
        SettingsDialog dialog = new SettingsDialog(parent.getShell());
        // create() builds the dialog's widgets, then open() shows the dialog.
        dialog.create();
        dialog.open();
    }
}
