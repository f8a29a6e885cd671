/*
 * Checks the application repository named in the settings for p2 updates and installs them if the
 * user agrees. Resolution runs in a background Job, and every dialog is sent to the UI thread
 * through UISynchronize. The confirmation uses syncExec so that the job waits for the answer
 * before it decides whether to provision. The provisioning job gets a listener that, when the job
 * finishes, asynchronously offers a restart or reports the error. canExecute disables the command
 * while any validation is running.
 */
package eu.britevex.esub.validator.gui.menu;

import eu.britevex.esub.validator.gui.GUIIdentifiers;
import eu.britevex.esub.validator.gui.SettingsIdentifiers;
import eu.britevex.esub.validator.gui.util.DialogHelper;
import eu.britevex.esub.validator.gui.util.ValidatorMap;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.equinox.p2.core.IProvisioningAgent;
import org.eclipse.equinox.p2.operations.ProvisioningJob;
import org.eclipse.equinox.p2.operations.ProvisioningSession;
import org.eclipse.equinox.p2.operations.Update;
import org.eclipse.equinox.p2.operations.UpdateOperation;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * A handler to check for and perform application updates via p2.
 */
public class UpdateHandler {
    private static final Logger log = LogManager.getLogger(UpdateHandler.class);

    @CanExecute
    public boolean canExecute(EModelService modelService, MWindow window, MApplication app, EPartService partService) {
        ValidatorMap valmap = ((MPerspective) modelService.find(GUIIdentifiers.ValidatorPerspectiveID.toString(), app))
                .getContext().get(ValidatorMap.class);
        
        // Returns false while the ValidatorMap of the validator perspective reports a running
        // validation.
        return !valmap.isAnyRunning();
    }

    @Execute
    public void execute(IProvisioningAgent agent, Shell shell, UISynchronize sync, IWorkbench workbench) {
        // Resolving and installing can take a long time, so they run off the UI thread in this
        // job.
        Job j = new Job("Update Application Job") {
            // This field is written by the confirmation runnable on the UI thread. Because
            // syncExec returns only after that runnable has finished, the later check sees the
            // user's answer.
            private boolean doInstall = false;

            @Override
            protected IStatus run(IProgressMonitor monitor) {
                ProvisioningSession session = new ProvisioningSession(agent);
                UpdateOperation operation = new UpdateOperation(session);
                URI appUpdateURI = null;
                try {
                    // An invalid repository URL is reported on the UI thread, and the job ends
                    // with CANCEL_STATUS.
                    appUpdateURI = new URI(SettingsIdentifiers.APP_REPO_URL.getValue());
                } catch (URISyntaxException e) {
                    sync.syncExec(new Runnable() {
                        @Override
                        public void run() {
                            DialogHelper.showError(shell,
                                    "The application update repository URL <" + SettingsIdentifiers.APP_REPO_URL.getValue() + "> is invalid",
                                    e);
                        }
                    });
                    return Status.CANCEL_STATUS;
                }
                // The same URI is used for artifacts and metadata, so only this one repository is
                // consulted.
                operation.getProvisioningContext().setArtifactRepositories(new URI[] { appUpdateURI });
                operation.getProvisioningContext().setMetadataRepositories(new URI[] { appUpdateURI });
                // resolveModal resolves in this job's thread and reports progress to the job's
                // monitor.
                IStatus status = operation.resolveModal(monitor);
                // Finding nothing to update produces a warning dialog and ends the job with
                // CANCEL_STATUS.
                if (status.getCode() == UpdateOperation.STATUS_NOTHING_TO_UPDATE) {
                    sync.syncExec(new Runnable() {
                        @Override
                        public void run() {
                            MessageDialog.openWarning(shell, "No update",
                                    "No updates for the current installation have been found");
                        }
                    });
                    return Status.CANCEL_STATUS;
                }
                // Each possible update is listed by its string form, one per line, and the user's
                // yes or no goes into doInstall.
                if (status.isOK() && status.getSeverity() != IStatus.ERROR) {
                    sync.syncExec(new Runnable() {
                        @Override
                        public void run() {
                            StringBuilder updates = new StringBuilder();
                            for (Update update : operation.getPossibleUpdates()) {
                                updates.append(update);
                                updates.append('\n');
                            }

                            doInstall = MessageDialog.openQuestion(shell, "Really install updates?",
                                    updates.toString());
                        }
                    });
                } else {
                    // The resolution details and the status exception are shown, and the job
                    // returns the failing status itself.
                    sync.syncExec(new Runnable() {
                        @Override
                        public void run() {
                            DialogHelper.showError(shell, "Could not update application:\n" + operation.getResolutionDetails(),
                                    status.getException());
                        }
                    });
                    return status;
                }
                if (doInstall) {
                    ProvisioningJob provisioningJob = operation.getProvisioningJob(monitor);
                    // updates cannot run from within Eclipse IDE
                    if (provisioningJob == null) {
                        String errorMsg = "Updates cannot be run from within Eclipse IDE";
                        log.error(errorMsg);
                        // The exception leaves run(), so OK_STATUS is not returned and nothing is
                        // scheduled.
                        throw new IllegalArgumentException(errorMsg);
                    }
                    // The listener is attached before the job is scheduled, so the done
                    // notification cannot be missed.
                    UpdateHandler.this.configureProvisioningJob(provisioningJob, shell, sync, workbench);
                    provisioningJob.schedule();
                }
                // OK is returned whether the user accepted or declined the installation.
                return Status.OK_STATUS;
            }
        };
        j.schedule();
    }

    /**
     * done() is called off the UI thread, so both outcomes go through asyncExec; nothing has to
     * wait for these dialogs.
     */
    private void configureProvisioningJob(ProvisioningJob provisioningJob, Shell shell, UISynchronize sync,
            IWorkbench workbench) {
        provisioningJob.addJobChangeListener(new JobChangeAdapter() {
            @Override
            public void done(IJobChangeEvent event) {

                if (event.getResult().isOK()) {
                    sync.asyncExec(new Runnable() {
                        @Override
                        public void run() {
                            boolean restart = MessageDialog.openQuestion(shell, "Updates installed, restart?",
                                    "Updates have been installed successfully, do you want to restart?");
                            if (restart) {
                                // A restart is needed so the installed bundles are loaded;
                                // declining leaves the application running on the old code.
                                workbench.restart();
                            }

                        }
                    });                    
                } else {
                    sync.asyncExec(new Runnable() {
                        @Override
                        public void run() {
                            DialogHelper.showError(shell, "Could not update application",
                                    event.getResult().getException());
                        }});
                }
                super.done(event);
            }
        });
    }
}
