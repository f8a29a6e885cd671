/*
 * Updates the local test configurations, either from the remote repository or locally only, and
 * then refreshes the table of each open SubmissionPart. Two public static flags let other code
 * change the next run, and both are reset to false in the finally block, so a flag applies to one
 * run only. The proxy is touched only for a remote update. Connection and unknown-host errors get
 * a dedicated warning dialog; other failures get a generic error dialog. canExecute disables the
 * command while any validation is running.
 */
package eu.britevex.esub.validator.gui.menu;

import eu.britevex.esub.validator.gui.GUIIdentifiers;
import eu.britevex.esub.validator.gui.SettingsIdentifiers;
import eu.britevex.esub.validator.gui.parts.SubmissionPart;
import eu.britevex.esub.validator.gui.util.CursorHelper;
import eu.britevex.esub.validator.gui.util.DialogHelper;
import eu.britevex.esub.validator.gui.util.ValidatorMap;
import eu.britevex.esub.validator.gui.util.proxy.ProxyHelper;
import eu.britevex.esub.validator.utils.update.UpdateTestResult;
import eu.britevex.esub.validator.utils.update.UpdateTests;

import java.net.ConnectException;
import java.net.UnknownHostException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;

/**
 * A handler to update the local test configurations.
 */
public class UpdateTestConfigurationsHandler {
    private static final Logger log = LogManager.getLogger(UpdateTestConfigurationsHandler.class);

    /**
     * This public static state is shared with other code and is set back to false after every run
     * of the command.
     */
    public static boolean updateOnStart = false;
    /**
     * When true, proxy setup is skipped, runTestUpdate gets a local-only request, and the "No new
     * test configurations" notice is not shown.
     */
    public static boolean onlyLocalUpdate = false;

    @CanExecute
    public boolean canExecute(EModelService modelService, MWindow window, MApplication app, EPartService partService) {
        ValidatorMap valmap = ((MPerspective) modelService.find(GUIIdentifiers.ValidatorPerspectiveID.toString(), app))
                .getContext().get(ValidatorMap.class);
        
        // Returns false while the ValidatorMap of the validator perspective reports a running
        // validation.
        return !valmap.isAnyRunning();
    }

    @Execute
    public void executeTestConfigurationsUpdate(Composite parent, EModelService modelService, MWindow window, MApplication app, EPartService partService) {
        try {
            CursorHelper.setWait();
            UpdateTests up = new UpdateTests();
            
            if (!onlyLocalUpdate) {
                // The proxy is set or cleared from the current settings before any remote access.
                if (SettingsIdentifiers.USE_PROXY.getValueBool()) {
                    log.debug("Using proxy from settings to update test configurations");
                    ProxyHelper.setHttpProxy(true, 
                            SettingsIdentifiers.PROXY_SERVER.getValue(),
                            SettingsIdentifiers.PROXY_PORT.getValue());
                } else {
                    ProxyHelper.clearHttpProxy();
                }
            }

            UpdateTestResult utr = up.runTestUpdate(onlyLocalUpdate);
            if (utr.isSuccess()) {
                showUpdatedFiles(utr, parent);
            } else {
                DialogHelper.showError(parent, "Could not update test configurations:\n" + utr.getReason());
            }
        } catch (ConnectException | UnknownHostException ex) {
            connectionFailureMessage(parent, ex);
        } catch (Exception e) {
            DialogHelper.showError(parent, "Could not update local test configurations.", e);
        } finally {
            // The flags are reset only after showUpdatedFiles has read onlyLocalUpdate; resetting
            // them earlier would change which notice appears.
            fillTable(parent, partService);
            CursorHelper.setNormal();
            onlyLocalUpdate = false;
            updateOnStart = false;
        }
    }

    /**
     * Produces a more user-friendly dialogue when a connection could not be established.
     */
    private void connectionFailureMessage(Composite parent, Exception ex) {
        // The message includes the configured repository URL, the exception message and the
        // exception's simple class name.
        MessageDialog.openWarning(parent.getShell(), "Error Updating test configuration",
                "Could not access remote configuration directory at <" + SettingsIdentifiers.TESTCONFIG_REPO_URL.getValue() + ">\n\n" +
                "Please check the proxy configuration in the settings dialog and/or your internet connection and try again." +
                "\n\nError message: " + ex.getMessage() + "\n" +
                "Error type: " + ex.getClass().getSimpleName());
    }

    /**
     * Refreshes only SubmissionPart parts whose object exists, and shows any error in a dialog
     * instead of passing it on.
     */
    private void fillTable(Composite parent, EPartService ps) {
        try {
            for (MPart mp : ps.getParts()) {
                if (mp != null && mp.getObject() instanceof SubmissionPart) {
                    SubmissionPart ssPart = (SubmissionPart) mp.getObject();
                    ssPart.fillTableWithTestConfigurations(parent);
                }
            }
        } catch (Exception ex) {
            DialogHelper.showError(parent, "Could not fill test configuration table.", ex);
        }
    }
    
    /**
     * Lists the updated names one per line. With an empty list, a remote run shows "No new test
     * configurations found.", while a local-only run shows nothing.
     */
    private void showUpdatedFiles(UpdateTestResult utr, Composite parent) {
        if (!utr.getTestConfigs().isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append("\n");
            for (String config : utr.getTestConfigs()) {
                sb.append(config);
                sb.append("\n");
            }
            MessageDialog.openInformation(parent.getShell(), "Success", "Successfully installed the following test configurations: " + sb.toString());
        } else {
            if (!onlyLocalUpdate) {
                MessageDialog.openInformation(parent.getShell(), "Info", "No new test configurations found.");
            }
        }
    }
}
