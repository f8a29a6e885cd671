/*
 * Turns status changes from an Observable validation into event broker messages tagged with the
 * part ID it was created for.
 */
package eu.britevex.esub.validator.gui.util;

import java.util.Observable;
import java.util.Observer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.e4.core.services.events.IEventBroker;

/**
 * Observes the validation status changes and sends the corresponding events.
 *
 */
public class ValidationStatusListener implements Observer {
    
    private IEventBroker broker;
    private String partID;
    
    private final static Logger log = LogManager.getLogger("EVENT");
    
    public ValidationStatusListener(String partID, IEventBroker broker) {
        this.partID = partID;
        this.broker = broker;
    }
    
    @Override
    public void update(Observable observable, Object newStatusObj) {
        log.debug("Validation changed to status {} in part {}", newStatusObj, partID);
        broker.send("SUBMISSION_PART_RESULT_CHANGED", partID);
        // Two events go out per change: a generic result-changed topic, then one named by the new
        // status, which must therefore be a String.
        broker.send((String)newStatusObj, partID);
    }

}
