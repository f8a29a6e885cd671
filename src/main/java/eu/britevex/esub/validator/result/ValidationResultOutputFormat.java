package eu.britevex.esub.validator.result;

/**
 * The validation result formats which can be produced during validation.
 *
 */
public enum ValidationResultOutputFormat {
	/**
	 * HTML output format of the validation results.
	 */
	HTML,
	/**
	 * PDF output format of the validation results.
	 */
	PDF
}
