/*
 * Validates a PDF file against the PDF/A-1b flavour with veraPDF and converts each failed test
 * assertion into a FailedRuleType of a PdfValidationType, counting repeats in condensed mode. Any
 * exception from parsing or validating becomes a ValidatorException carrying the file path and
 * message.
 */
package eu.britevex.esub.validator.preprocess;

import eu.britevex.esub.validator.api.PdfValidator;
import eu.britevex.esub.validator.api.exception.ValidatorCoreError;
import eu.britevex.esub.validator.api.exception.ValidatorException;
import eu.britevex.esub.validator.xml.preprocess.FailedRuleType;
import eu.britevex.esub.validator.xml.preprocess.PdfValidationType;

import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Optional;
import java.util.function.Predicate;

import org.verapdf.gf.foundry.VeraGreenfieldFoundryProvider;
import org.verapdf.pdfa.Foundries;
import org.verapdf.pdfa.PDFAParser;
import org.verapdf.pdfa.PDFAValidator;
import org.verapdf.pdfa.flavours.PDFAFlavour;
import org.verapdf.pdfa.results.TestAssertion;
import org.verapdf.pdfa.results.ValidationResult;

public class VeraPdfValidator implements PdfValidator {

	public VeraPdfValidator() {}
			
	public PdfValidationType validatePdfA(Path filePath) throws ValidatorException {

		return validatePdfA(filePath, true);
	}
	
	@Override
	public PdfValidationType validatePdfA(Path filePath, boolean reportOnlyOnce) throws ValidatorException {

		// The Greenfield foundry is initialised on every call, before Foundries.defaultInstance()
		// is used to create the parser and the validator.
		VeraGreenfieldFoundryProvider.initialise();
		ValidationResult valResult = null;
		PDFAFlavour flavour = PDFAFlavour.fromString("1b");
		
		// The parser is closed by try-with-resources once validate has returned.
		try (PDFAParser parser = Foundries.defaultInstance().createParser(new FileInputStream(filePath.toString())) ) {
			PDFAValidator validator = Foundries.defaultInstance().createValidator(flavour, false);
			valResult = validator.validate(parser);
		}
		catch (Exception e) {
			throw new ValidatorException(ValidatorCoreError.ESVE_2100_PREPROCESS_PDFA, e, filePath.toString(),e.getMessage());
		}

		PdfValidationType res = new PdfValidationType();
		if (!valResult.isCompliant() ) {
			for (TestAssertion testAssert : valResult.getTestAssertions()) {
				// Only FAILED assertions are recorded, and passed ones are skipped even in a
				// non-compliant result.
				if (testAssert.getStatus() == TestAssertion.Status.FAILED) {
					FailedRuleType failedRule = new FailedRuleType();
					failedRule.setSpecification(testAssert.getRuleId().getSpecification().toString());
					failedRule.setClause(testAssert.getRuleId().getClause());
					failedRule.setTestnumber(String.valueOf(testAssert.getRuleId().getTestNumber()));
					failedRule.setValue(testAssert.getMessage());
					// Entries count as duplicates when specification, clause and test number all
					// match. The message in value is not compared, so the first message seen for a
					// rule is kept.
					Predicate<? super FailedRuleType> distinctPred = (FailedRuleType fr) -> 
								fr.getSpecification().equals(failedRule.getSpecification()) &&
								fr.getClause().equals(failedRule.getClause()) &&
								fr.getTestnumber().equals(failedRule.getTestnumber());
					//if counter set : check if entry already exists so increase counter
					if (!reportOnlyOnce || !res.getFailedrule().stream().anyMatch(distinctPred))
						res.getFailedrule().add(failedRule);
					
					// With reportOnlyOnce the entry just added or found gets its count raised: the
					// first hit sets 1, and each later hit for the same rule adds 1. Without it
					// every failure is a separate entry with no count.
					if (reportOnlyOnce) {
						Optional<FailedRuleType> exFailedRule = res.getFailedrule().stream().filter(distinctPred).findFirst();

						if (exFailedRule.isPresent()) {
							Integer count = exFailedRule.get().getCount();
							exFailedRule.get().setCount((count == null ? 1 : count + 1));
						}
					}
				}
			}
		}
		return res;
	}
}
