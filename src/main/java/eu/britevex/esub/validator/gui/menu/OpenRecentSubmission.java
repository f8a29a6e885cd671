/*
 * Reopens a submission chosen from the recent-submissions menu that DynamicMenuItem builds. The
 * clicked menu item's text is used as the submission path and handed to OpenSubmissionController
 * together with the injected model and part services. The entry is enabled only while the
 * ValidatorMap in the validator perspective's context reports that no validation is running.
 */
package eu.britevex.esub.validator.gui.menu;

import eu.britevex.esub.validator.gui.GUIIdentifiers;
import eu.britevex.esub.validator.gui.control.OpenSubmissionController;
import eu.britevex.esub.validator.gui.util.ValidatorMap;

import java.nio.file.Paths;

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
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Handles opening recent submission.
 */
public class OpenRecentSubmission {
    private static final Logger log = LogManager.getLogger(OpenRecentSubmission.class);

    @CanExecute
    public boolean canExecute(EModelService modelService, MWindow window, MApplication app, EPartService partService) {
        ValidatorMap valmap = ((MPerspective) modelService
                .find(GUIIdentifiers.ValidatorPerspectiveID.toString(), app)).getContext()
                        .get(ValidatorMap.class);
        // Returns false while any validator is running, which disables the menu entry until every
        // run has finished.
        return !valmap.isAnyRunning();
    }

    @Execute
    public static void execute(Event event, Composite parent, EModelService modelService, MApplication application,
            EPartService partService) {
        // Only MenuItem sources are handled; any other widget skips opening, but the event is
        // still logged below.
        if (event.widget instanceof MenuItem) {
            MenuItem item = (MenuItem) event.widget;
            // Paths.get can throw InvalidPathException if the label text is not a valid path on
            // this platform.
            OpenSubmissionController.openSubmission(parent, Paths.get(item.getText()), modelService, application,
                    partService);
        }
        log.info(event.toString());
    }
}
