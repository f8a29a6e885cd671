/*
 * Validates a PDF file with PDFBox Preflight and turns each reported error into a FailedRuleType
 * entry of a PdfValidationType. Any exception from parsing or validating is wrapped into a
 * ValidatorException with the file path and message, and a valid file yields a result with no
 * failed rules.
 */
package eu.britevex.esub.validator.preprocess;

import eu.britevex.esub.validator.api.PdfValidator;
import eu.britevex.esub.validator.api.exception.ValidatorCoreError;
import eu.britevex.esub.validator.api.exception.ValidatorException;
import eu.britevex.esub.validator.xml.preprocess.FailedRuleType;
import eu.britevex.esub.validator.xml.preprocess.PdfValidationType;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import org.apache.pdfbox.preflight.PreflightDocument;
import org.apache.pdfbox.preflight.ValidationResult;
import org.apache.pdfbox.preflight.parser.PreflightParser;

public class PdfboxValidator implements PdfValidator {

	/**
	 * The single-argument form condenses repeated errors into one counted entry per error code.
	 */
	public PdfValidationType validatePdfA(Path filePath) throws ValidatorException {

		return validatePdfA(filePath, true);
	}
	
	@Override
	public PdfValidationType validatePdfA(Path filePath, boolean reportOnlyOnce) throws ValidatorException {
		
		ValidationResult valResult = null;
		
		//Do the validation here
		try {
			// parse must run before getPreflightDocument, and the document is closed by
			// try-with-resources once its result has been read.
			PreflightParser parser = new PreflightParser(filePath.toString());
			parser.parse();
			try (PreflightDocument document = parser.getPreflightDocument()){
	
				document.validate();
				 
				// Get validation result
				valResult = document.getResult();
			}
		}
		catch (Exception e) {
			throw new ValidatorException(ValidatorCoreError.ESVE_2100_PREPROCESS_PDFA, e, filePath.toString(),e.getMessage());
		}

		PdfValidationType res = new PdfValidationType();
		if (!valResult.isValid()) {
			List<ValidationResult.ValidationError> errors = valResult.getErrorsList();

			for (ValidationResult.ValidationError ve : errors) {
				FailedRuleType failedRule = new FailedRuleType();
				// Preflight supplies no specification or test number, so both hold fixed text and
				// entries differ only by their clause, which is the error code.
				failedRule.setSpecification("NotProvided");
				failedRule.setClause(ve.getErrorCode());
				failedRule.setTestnumber("NotProvided");
				failedRule.setValue(ve.getDetails());
				Predicate<? super FailedRuleType> distinctPred = (FailedRuleType fr) -> 
						fr.getSpecification().equals(failedRule.getSpecification()) &&
						fr.getClause().equals(failedRule.getClause()) &&
						fr.getTestnumber().equals(failedRule.getTestnumber());
				//if counter set : check if entry already exists so increase counter
				if (!reportOnlyOnce || !res.getFailedrule().stream().anyMatch(distinctPred))
					res.getFailedrule().add(failedRule);
				
				// In condensed mode the first occurrence is added above and then counted here, so
				// its count goes from null to 1, and three errors with the same code give one
				// entry with count 3. In verbose mode every error is added and count stays unset.
				if (reportOnlyOnce) {
					Optional<FailedRuleType> exFailedRule = res.getFailedrule().stream().filter(distinctPred).findFirst();

					if (exFailedRule.isPresent()) {
						Integer count = exFailedRule.get().getCount();
						exFailedRule.get().setCount((count == null ? 1 : count + 1));
					}
				}
			}
		}

		return res;
	}
}
