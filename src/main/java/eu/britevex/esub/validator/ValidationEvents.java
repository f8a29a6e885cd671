package eu.britevex.esub.validator;

/**
 * Event names that observers receive as the notifyObservers argument. Observers compare against
 * these strings, so renaming a value breaks them.
 */
public class ValidationEvents {

// Events send by validator class during specific points of the validation progress 	
	public static final String START = "START";
	public static final String PREPROCESSOR_START = "PREPROCESSOR_START";
	public static final String PREPROCESSOR_CHECKSUM = "PREPROCESSOR_CHECKSUM";
	public static final String PREPROCESSOR_PDF = "PREPROCESSOR_PDF";
	public static final String PREPROCESSOR_DIR_FILES = "PREPROCESSOR_DIR_FILES";
	public static final String PERFORMED_TEST = "PERFORMED_TEST";
	public static final String ERROR = "ERROR";
	public static final String FINISH = "FINISH";
}
