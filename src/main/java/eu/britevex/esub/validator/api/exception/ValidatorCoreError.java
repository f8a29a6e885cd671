/*
 * Lists the validator's error codes, each pairing a number with a printf-style message template.
 * ValidatorException hands its arguments to format, which joins "ESVE-", the code and the filled
 * template. The number of %s placeholders in a template sets how many arguments a caller has to
 * pass. Because format is package-private, only code in this package can build the text.
 */
package eu.britevex.esub.validator.api.exception;

/**
 * The error codes of the validator with their messages.
 */
public enum ValidatorCoreError {

	/**
	 * The codes are grouped by the stage their messages name: the 1000s cover reading the
	 * submission and test configurations, the 2000s the preprocessor, 3000 the backbone file, the
	 * 4000s validation, results and validator selection, and the 5000s Schematron rules.
	 */
	ESVE_0_GENERAL(0, "An error occurred: %s"),
	ESVE_1000_XML_SUBMISSION_PARSE(1000, "Could not read the submission: %s"),
	ESVE_1010_XML_SUBMISSION_INVALID(1010, "The submission is not valid: %s"),
	ESVE_1100_XML_TESTCONFIGSET_PARSE(1100, "Could not read the test configuration set <%s>: %s"),
	ESVE_1105_XML_TESTCONFIG_NOT_FOUND(1105, "The test configuration file <%s> does not exist"),
	ESVE_1110_XML_TESTCONFIG_PARSE(1110, "Could not read the test configuration <%s>: %s"),
	ESVE_2100_PREPROCESS_PDFA(2100, "Could not validate the PDF/A conformance of <%s>: %s"),
	ESVE_2200_PREPROCESS_DIRS(2200, "Could not list the files of the submission directory: %s"),
	/**
	 * PreprocessResult.saveToFile throws this code when it cannot write the preprocessor XML,
	 * passing the cause's message as the one argument.
	 */
	ESVE_2300_PREPROCESS_DIRS(2300, "Could not create the preprocessor file: %s"),
	ESVE_3000_BACKBONE_FILE_NOT_FOUND(3000, "The backbone file <%s> does not exist"),
	ESVE_4000_VALIDATOR_NO_APPLICABLE_TESTCONFIG(4000, "The test configuration <%s> is not applicable to the submission"),
	ESVE_4050_VALIDATOR_XSD(4050, "Could not check <%s> against its XSD: %s"),
	ESVE_4099_VALIDATOR_RESULT_FILES(4099, "Could not create the result directory <%s>"),
	ESVE_4100_VALIDATOR_RESULT_SAVING(4100, "Could not save the validation result: %s"),
	ESVE_4110_VALIDATOR_RESULT_SAVING_FORMAT(4110, "Could not save the validation result as %s: %s"),
	ESVE_4500_VALIDATOR_FACTORY_AMBIGUOUS(4500, "The directory <%s> holds the backbone files of more than one standard"),
	ESVE_4510_VALIDATOR_FACTORY_UNKNOWN(4510, "The directory <%s> holds no backbone file of a known standard"),
	ESVE_5000_SCHEMATRON_MISSING_RULE_FILE(5000, "The Schematron rule file <%s> does not exist"),
	ESVE_5010_SCHEMATRON_INVALID_RULE_FILE(5010, "The Schematron rule file <%s> is not valid"),
	ESVE_5020_SCHEMATRON_VALIDATION(5020, "Could not apply the Schematron rule file <%s>: %s"),
	ESVE_5030_SCHEMATRON_EVALUATION(5030, "Could not evaluate the result of the Schematron rule file <%s>: %s");

	private final int code;
	private final String message;

	ValidatorCoreError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	/**
	 * @return the message of this error with its code, e.g. "ESVE-3000: The backbone file &lt;x&gt; does not exist"
	 */
	String format(Object... args) {
		// If fewer arguments are given than the template has %s placeholders, String.format throws
		// a MissingFormatArgumentException. Extra arguments are ignored. For example, ESVE_1100
		// needs two arguments, the set's name and the cause's message.
		return "ESVE-" + code + ": " + String.format(message, args);
	}
}
