package eu.britevex.esub.validator.gui.util;

import java.util.HashMap;

/**
 * A map to store the active validators.
 *
 */
public class ValidatorMap extends HashMap<String, ValidationRunner>  {

    public ValidatorMap() {
        
    }
    
    public boolean isAnyRunning() {
        // False for an empty map. True once any runner reports running.
        return values().stream().anyMatch(vr -> vr.isRunning());
    }
    
}
