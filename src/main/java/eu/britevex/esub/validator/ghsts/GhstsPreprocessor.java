package eu.britevex.esub.validator.ghsts;

import eu.britevex.esub.validator.preprocess.Preprocessor;
import eu.britevex.esub.validator.xml.preprocess.PreprocessTask;

import java.util.Set;

/**
 * Implementation of {@link Preprocessor} for the GHSTS format.
 *
 */
public class GhstsPreprocessor extends Preprocessor {
	
	/**
	 * Constructor. 
	 * 
	 * @param submissionInfo Basic submission information for the XML submission file to be preprocessed. 
	 * @param tasks The preprocessing task definitions. 
	 */
	public GhstsPreprocessor(GhstsSubmissionInfo submissionInfo, Set<PreprocessTask> tasks) {
		super(submissionInfo, tasks);
	}

	/**
	 * Left empty on purpose, so GHSTS results carry no attachments element.
	 */
	@Override
	protected void addAttachments () {
		// no attachments in GHSTS
	}

	/**
	 * Left empty on purpose, so the additional-files section stays unset for GHSTS.
	 */
	@Override
	protected void addAdditionalFileSection () {
		// no additional files
	}
}
