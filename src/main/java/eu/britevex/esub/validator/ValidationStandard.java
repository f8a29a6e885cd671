/*
 * Pairs a standard type with the backbone file names taken from the settings, so callers can test
 * whether a file name marks a submission of that standard.
 */
package eu.britevex.esub.validator;

import eu.britevex.esub.validator.xml.testconfigset.StandardType;

public class ValidationStandard {
    
    private StandardType standardType;
    private String[] backboneFileNames;
    

    
    public ValidationStandard(StandardType standardType, ValidatorSettings settings) {
        this.standardType = standardType;
        // Only CADDY_XML and GHSTS are accepted; any other type fails at construction.
        switch (standardType) {
            case CADDY_XML:
                // Keeps the array the settings returned, so edits to its elements are seen here,
                // but a later setter call on the settings is not.
                this.backboneFileNames = settings.getCaddyBackboneFileNames();
                break;
                
            case GHSTS:
                this.backboneFileNames = settings.getGhstsBackboneFileNames();
                break;
                
            default:
                throw new IllegalArgumentException("StandardType '" + standardType + "' is not supported");
        }
    }
    
    
    /**
     * Compares exactly and case-sensitively; an empty name list always gives false.
     */
    public boolean isBackboneFileNameApplicable(String testBackboneFileName) {
        for (String backboneFileName : backboneFileNames) {
            if (backboneFileName.equals(testBackboneFileName)) {
                return true;
            }
        }
        
        return false;
    }
    

    public StandardType getStandardType() {
        return standardType;
    }


    public String[] getBackboneFileNames() {
        return backboneFileNames;
    }
        
   
    
}
