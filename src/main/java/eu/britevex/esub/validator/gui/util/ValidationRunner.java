/*
 * Holds one validator with its test configuration and last result, and runs the validation as a
 * scheduled Eclipse Job so the work happens off the UI thread. The caller sets the test config
 * before calling validate. The job writes result, and failures are announced on the event broker
 * under the "ERROR" topic with the runner's id.
 */
package eu.britevex.esub.validator.gui.util;

import eu.britevex.esub.validator.Validator;
import eu.britevex.esub.validator.api.StandardVersion;
import eu.britevex.esub.validator.result.ValidationResult;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.ICoreRunnable;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.core.services.events.IEventBroker;

/**
 * Used to run validation in SubmissionParts as Jobs, in order to decouple
 * the runner from the UI.
 *
 */
public class ValidationRunner {
    private static final Logger log = LogManager.getLogger(ValidationRunner.class);
    
    private String id;
    private Validator validator;
    private String testConfigId;
    private StandardVersion testConfigVersion;
    private ValidationResult result;
    private boolean running = false;
    
    public ValidationRunner(String id, Validator validator) {
        this.id = id;
        this.validator = validator;
    }
    
    public String getId() {
        return id;
    }
    
    public Validator getValidator() {
        return validator;
    }
    
    public void setTestConfigId(String testConfigId) {
        this.testConfigId = testConfigId;
    }
    
    public String getTestConfigId() {
        return testConfigId;
    }
    
    public void setTestConfigVersion(StandardVersion testConfigVersion) {
        this.testConfigVersion = testConfigVersion;
    }

    public StandardVersion getTestConfigVersion() {
        return testConfigVersion;
    }
    
    public void setResult(ValidationResult result) {
        this.result = result;
    }
    
    public ValidationResult getResult() {
        return result;
    }
    
    public Job validate(IEventBroker broker) {

        // Init job
        Job job = Job.create("Validate", (ICoreRunnable) monitor -> {

            // The result is cleared first, so a failure before init returns is not attached to an
            // earlier run's result.
            result = null;
            try {
                // The result from init is replaced by the one from validate, so after success
                // result holds the validation outcome.
                result = validator.init(true);
                result = validator.validate(testConfigId);
            } catch (Exception ex) {
                // A result from init means init succeeded and validate threw, so the error is
                // stored on that result; otherwise there is nothing to hold it and it is only
                // logged. In both cases the ERROR event is sent.
                if (result != null) {
                    result.setExecutionError(ex);
                } else {
                    log.error("Could not start the validation", ex);
                }
                broker.send("ERROR", id);
            }
        });

        // Start the job
        job.schedule();

        return job;
    }
    
    
    public void setRunning(boolean running) {
        this.running = running;
    }
    
    public boolean isRunning() {
        return running;
    }
}
