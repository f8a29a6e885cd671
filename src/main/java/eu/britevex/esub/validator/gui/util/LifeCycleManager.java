/*
 * Hooks into the E4 application lifecycle to set the default window icon and to look up the main
 * window model. The window is kept in a static field so the static title methods can relabel it
 * from anywhere.
 */
package eu.britevex.esub.validator.gui.util;

import eu.britevex.esub.validator.gui.BundleIdentifier;
import eu.britevex.esub.validator.gui.GUIIdentifiers;

import java.io.IOException;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.lifecycle.PostContextCreate;
import org.eclipse.e4.ui.workbench.lifecycle.ProcessAdditions;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.window.Window;

/**
 * Can be used for hooking via annotations into the lifecycle of this eclipse application.
 *
 */
public class LifeCycleManager {

    private static MWindow window;

    @PostContextCreate
    void postContextCreate(IEventBroker eventBroker, IApplicationContext context) throws IOException {
        Window.setDefaultImage(BundleIdentifier.getIconImage("logo/logo-256.gif"));
    }

    @ProcessAdditions
    public void processAdditions(MApplication app, EModelService modelService,
            IApplicationContext applicationContext) {
        // The window is only found here, so setWindowTitle and resetWindowTitle depend on
        // processAdditions having run first; before that the field is null.
        window = (MWindow) modelService.find(GUIIdentifiers.MainWindowID.getId(), app);
    }

    public static void setWindowTitle(String windowTitle) {
        // The given title is placed after a fixed application name and a dash.
        window.setLabel("eSubmission Validator - " + windowTitle);
    }

    public static void resetWindowTitle() {
        window.setLabel("eSubmission Validator");
    }

    public static MWindow getWindow() {
        return window;
    }
}
