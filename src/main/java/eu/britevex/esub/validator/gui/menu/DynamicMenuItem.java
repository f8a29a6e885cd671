/*
 * Builds one menu entry per recently opened submission each time the dynamic menu is about to be
 * shown. Each entry's label is the submission path, and its contribution URI routes a click to
 * OpenRecentSubmission, which reads that label back as the path to open.
 */
package eu.britevex.esub.validator.gui.menu;

import eu.britevex.esub.validator.gui.BundleIdentifier;
import eu.britevex.esub.validator.gui.util.LastOpenedSubmissionsHandler;

import java.nio.file.Path;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.e4.ui.di.AboutToShow;
import org.eclipse.e4.ui.model.application.ui.menu.MDirectMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuFactory;

/**
 * Class that handles dynamic menu items.
 */
public class DynamicMenuItem {
    private static final Logger log = LogManager.getLogger(DynamicMenuItem.class);

    @AboutToShow
    public void aboutToShow(List<MMenuElement> items) {
        log.debug("Creating last opened submissions menu items");
        List<Path> entries = LastOpenedSubmissionsHandler.getEntries();
        for (Path p : entries) {
            MDirectMenuItem dynamicItem = MMenuFactory.INSTANCE.createDirectMenuItem();
            // The label must stay exactly Path.toString(), because OpenRecentSubmission turns the
            // clicked item's text straight back into a path with Paths.get.
            dynamicItem.setContributorURI("platform:/plugin/eu.britevex.esub.validator.rcp.gui");
            dynamicItem.setContributionURI(
                    BundleIdentifier.getBundleClass(OpenRecentSubmission.class.getCanonicalName()));
            dynamicItem.setLabel(p.toString());
            items.add(dynamicItem);
        }
    }
}
