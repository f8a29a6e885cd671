/*
 * Closes the workbench on request and records, in a static flag, that shutdown has begun, so other
 * code can ask isShuttingDown() whether the application is closing.
 */
package eu.britevex.esub.validator.gui.menu;

import javax.inject.Named;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.swt.widgets.Shell;

/**
 * Class that handles gracefully closing the application.
 */
public class ExitHandler {
    /**
     * Never reset once set, so it stays true even if closing the workbench throws.
     */
    private static boolean shuttingDown = false;
    private static final Logger log = LogManager.getLogger(ExitHandler.class);

    @Execute
    public static void closeApplication(IWorkbench workbench, @Named(IServiceConstants.ACTIVE_SHELL) Shell shell) {
        log.debug("Attempting graceful shutdown");
        try {
            // Set before close() so that code run while the workbench is closing already sees the
            // flag.
            shuttingDown = true;
            workbench.close();
        } catch (Exception e) {
            log.error("Error while closing workbench: {}", e.getMessage());
            log.error(e);
        }
        log.debug("Closed workbench");
    }

    public static boolean isShuttingDown() {
        return shuttingDown;
    }
}
