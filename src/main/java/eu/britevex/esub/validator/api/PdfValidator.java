package eu.britevex.esub.validator.api;

import eu.britevex.esub.validator.api.exception.ValidatorException;
import eu.britevex.esub.validator.xml.preprocess.PdfValidationType;

import java.nio.file.Path;

/**
 * Checks a PDF file for PDF/A conformance.
 */
public interface PdfValidator {

	/**
	 * @param filePath the PDF file
	 * @param reportOnlyOnce report each failed rule once, with the number of its failures
	 * @return the failed rules, empty if the file conforms
	 * @throws ValidatorException if the file cannot be validated
	 */
	PdfValidationType validatePdfA(Path filePath, boolean reportOnlyOnce) throws ValidatorException;
}
