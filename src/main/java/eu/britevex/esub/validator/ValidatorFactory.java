/*
 * Detects which standard a submission directory belongs to and builds the matching Validator,
 * submission info and preprocessor. Detection looks in the directory for the backbone file names
 * of each standard. Exactly one standard must match. getSubmissionInfo and getPreprocessor then
 * pick the concrete CADDY_XML or GHSTS class from the standard type.
 */
package eu.britevex.esub.validator;

import eu.britevex.esub.validator.api.ElectronicSubmissionInfo;
import eu.britevex.esub.validator.api.exception.ValidatorCoreError;
import eu.britevex.esub.validator.api.exception.ValidatorException;
import eu.britevex.esub.validator.caddy.CaddyPreprocessor;
import eu.britevex.esub.validator.caddy.CaddySubmissionInfo;
import eu.britevex.esub.validator.ghsts.GhstsPreprocessor;
import eu.britevex.esub.validator.ghsts.GhstsSubmissionInfo;
import eu.britevex.esub.validator.preprocess.Preprocessor;
import eu.britevex.esub.validator.xml.preprocess.PreprocessTask;
import eu.britevex.esub.validator.xml.testconfigset.StandardType;

import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ValidatorFactory {

	protected static final Logger log = LogManager.getLogger(ValidatorFactory.class);

	/**
	 * Creates a validator instance for the specified submission directory using
	 * the default ValidatorSettings
	 * 
	 * @param submissionDirPath the path to the submission directory which contains the backbone file of this submission
	 * @return a proper Validator instance
	 */
	public static Validator getValidatorInstance(Path submissionDirPath) {
		// Passing null makes the overload below fall back to a fresh default ValidatorSettings.
		return getValidatorInstance(submissionDirPath, null);
	}
	
	/**
	 * Creates a validator instance for the specified submission directory using
	 * the specified ValidatorSettings
	 * 
	 * @param submissionDirPath the path to the submission directory which contains the backbone file of this submission
	 * @param customSettings custom settings
	 * @return a proper Validator instance
	 */
	public static Validator getValidatorInstance(Path submissionDirPath, ValidatorSettings customSettings) {
		if (customSettings == null) {
			customSettings = new ValidatorSettings();
		}
		
		// Both standards are checked every time, so a directory that holds backbone files of both
		// kinds is rejected instead of silently picking one.
		ValidationStandard caddyStd = new ValidationStandard(StandardType.CADDY_XML, customSettings);
		ValidationStandard ghstsStd = new ValidationStandard(StandardType.GHSTS, customSettings);
		
		// Each path is the first configured name that exists, or null. For example, with the
		// defaults and a directory holding only main.caddy, the caddy path is dir/main.caddy, the
		// ghsts path is null, and a CADDY_XML Validator is built.
		Path caddyFilePath = resolveSubmissionPath(submissionDirPath, caddyStd);
		Path ghstsFilePath = resolveSubmissionPath(submissionDirPath, ghstsStd);
		
		log.debug("Constructed caddy path: {}", caddyFilePath);
		log.debug("Constructed ghsts path: {}", ghstsFilePath);
		
		boolean isCaddy = caddyFilePath != null;
		boolean isGhsts = ghstsFilePath != null;
		
		if (isCaddy && isGhsts)
			throw new ValidatorException(ValidatorCoreError.ESVE_4500_VALIDATOR_FACTORY_AMBIGUOUS, submissionDirPath);
		
		if (!isCaddy && !isGhsts)
			throw new ValidatorException(ValidatorCoreError.ESVE_4510_VALIDATOR_FACTORY_UNKNOWN, submissionDirPath);
		

		// Exactly one of the flags is true here, so the standard type and the backbone path always
		// come from the same standard.
		return new Validator(isCaddy ? caddyStd.getStandardType() : ghstsStd.getStandardType(), customSettings, (isCaddy ? caddyFilePath : ghstsFilePath));
	}

	/**
	 * Checks that the backbone file exists first, so a missing file is reported with its own error
	 * code before any standard-specific class is built.
	 */
	public static ElectronicSubmissionInfo getSubmissionInfo(StandardType standardType, Path backboneFilePath) {
		ElectronicSubmissionInfo subInfo;

		// check if the backbone file path exists
		if (!Files.exists(backboneFilePath, LinkOption.NOFOLLOW_LINKS)) {
			throw new ValidatorException(ValidatorCoreError.ESVE_3000_BACKBONE_FILE_NOT_FOUND, backboneFilePath);
		}

		log.debug("Backbone file {} exists!", backboneFilePath);
		
		switch (standardType) {
			case GHSTS:
				subInfo = new GhstsSubmissionInfo(backboneFilePath);
				break;
				
			case CADDY_XML:
				subInfo = new CaddySubmissionInfo(backboneFilePath);
				break;
				
			default:
				throw new IllegalArgumentException("StandardType '" + standardType + "' is not supported");
		}
		
		return subInfo;
	}

	public static Preprocessor getPreprocessor(ElectronicSubmissionInfo submissionInfo, Set<PreprocessTask> tasks) {
		Preprocessor preproc;

		// The standard reported by the submission info must match its concrete class, because the
		// cast for that branch fails otherwise.
		switch (submissionInfo.getStandard()) {
			case GHSTS:
				preproc = new GhstsPreprocessor((GhstsSubmissionInfo) submissionInfo, tasks);
				break;
				
			case CADDY_XML:
				preproc = new CaddyPreprocessor((CaddySubmissionInfo) submissionInfo, tasks);
				break;
				
			default:
				throw new IllegalArgumentException("StandardType '" + submissionInfo.getStandard() + "' is not supported");
		}
		
		return preproc;
	}
	
	
	/**
	 * Tries the names in array order and returns the first that exists; for example, if both
	 * caddy.xml and main.caddy exist, caddy.xml is returned. An empty list or no match gives null.
	 */
	private static Path resolveSubmissionPath(Path submissionDirPath, ValidationStandard valStd) {
	    for (String backboneFileName : valStd.getBackboneFileNames()) {
	        Path submissionPath = submissionDirPath.resolve(backboneFileName);
	        
	        // With NOFOLLOW_LINKS, a symbolic link counts as found when the link itself exists,
	        // even if its target is missing.
	        if (Files.exists(submissionPath, LinkOption.NOFOLLOW_LINKS)) {
	            return submissionPath;
	        }
	    }
	  
	    return null;
	}
}
