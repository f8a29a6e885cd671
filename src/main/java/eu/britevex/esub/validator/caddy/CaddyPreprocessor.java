/*
 * Adds the Caddy-specific parts of preprocessing: per-document attachments and a separate
 * additional-files section, both written into the preprocess result as RelativeFileType entries
 * built from the CaddySubmissionInfo lists. The checksum and PDF/A overrides run the base
 * behaviour first and then repeat it over the additional-file entries, and isFileReferenced also
 * treats additional files as referenced. Those two overrides do nothing extra while the result has
 * no additional-files section, so addAdditionalFileSection must run before them. The casts to
 * CaddySubmissionInfo rely on the constructor accepting only that type.
 */
package eu.britevex.esub.validator.caddy;

import eu.britevex.esub.validator.ValidationObservable;
import eu.britevex.esub.validator.api.ElectronicSubmissionFile;
import eu.britevex.esub.validator.preprocess.Preprocessor;
import eu.britevex.esub.validator.xml.preprocess.AdditionalFilesType;
import eu.britevex.esub.validator.xml.preprocess.AttachmentFilesType;
import eu.britevex.esub.validator.xml.preprocess.PreprocessTask;
import eu.britevex.esub.validator.xml.preprocess.RelativeFileType;
import eu.britevex.esub.validator.xml.preprocess.SubmissionFileType;

import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Implementation of {@link eu.britevex.esub.validator.preprocess.Preprocessor} for the Caddy schema.
 * 
 *
 */
public class CaddyPreprocessor extends Preprocessor {
	
	/**
	 * Constructor. 
	 * 
	 * @param submissionInfo Basic submission information for the Caddy submission file to be preprocessed. 
	 * @param tasks The preprocessing task definitions. 
	 */
	public CaddyPreprocessor(CaddySubmissionInfo submissionInfo, Set<PreprocessTask> tasks) {
		super(submissionInfo, tasks);
	}

	@Override
	protected void addAttachments () {
		// Each result entry is matched to a parsed file by id, and the first match wins; entries
		// with no match get no attachments element at all.
		List<SubmissionFileType> subFiles = preprocessResult.getSubmissionFiles().getSubmissionFile();
		for (SubmissionFileType subFile : subFiles) {
			Optional<ElectronicSubmissionFile> orgFile = submissionInfo.getAllFiles().stream().
					filter(f -> f.getId().equals(subFile.getId())).findFirst();
			if (orgFile.isPresent()) {
				// The container is set before the size check, so every matched entry carries an
				// attachments element, which stays empty when the document has no attachments.
				subFile.setAttachments(new AttachmentFilesType());
				List<ElectronicSubmissionFile> attachments = orgFile.get().getAttachments();
				if (attachments.size() <= 0) {
					continue;
				}
				for (ElectronicSubmissionFile att : attachments) {
					RelativeFileType attFile = new RelativeFileType();
					attFile.setId(att.getId());
					// A missing relative path is reported as the literal "NotProvided" instead of
					// null.
					attFile.setRelativepath(att.getRelativePath() != null ? formatPath(att.getRelativePath().toString()) : "NotProvided");
					// With NOFOLLOW_LINKS a symbolic link counts as found when the link itself
					// exists, whether or not its target does.
					attFile.setFound(att.getFullPath() != null ? Files.exists(att.getFullPath(), LinkOption.NOFOLLOW_LINKS) : false);
					// External is judged against the directory that holds the submission file.
					attFile.setExternal(att.isExternal(submissionInfo.getPath().getParent()));
					subFile.getAttachments().getAttachment().add(attFile);
				}
			}
		}
	}

	@Override
	protected void addAdditionalFileSection () {
		// A new section replaces any earlier one, so a repeated call does not duplicate entries.
		preprocessResult.setAdditionalFiles(new AdditionalFilesType());
		CaddySubmissionInfo csi = (CaddySubmissionInfo) submissionInfo;
		for (ElectronicSubmissionFile sf : csi.getAdditionalFiles()) {
			RelativeFileType af = new RelativeFileType();
			af.setId(sf.getId());
			af.setRelativepath(sf.getRelativePath() != null ? formatPath(sf.getRelativePath().toString()) : "NotProvided");
			af.setFound(sf.getFullPath() != null ? Files.exists(sf.getFullPath(), LinkOption.NOFOLLOW_LINKS) : false);
			af.setExternal(sf.isExternal(submissionInfo.getPath().getParent()));
			preprocessResult.getAdditionalFiles().getAdditionalFile().add(af);
		}
	}

	@Override
	protected boolean isFileReferenced(Path submissionFile) {
		// The base check runs first; additional files are only searched when it fails.
		boolean referenced = super.isFileReferenced(submissionFile);
		if (!referenced) {
			// Both sides are normalized, so "docs/./a.pdf" and "docs/a.pdf" match; entries without
			// a full path never match.
			return ((CaddySubmissionInfo) submissionInfo).getAdditionalFiles().stream().anyMatch(esf -> 
				esf.getFullPath() != null && submissionFile.normalize().equals(esf.getFullPath().normalize())
			);
		}
		return referenced;
	}
	
	@Override
	protected void addChecksumComparisons() {
		super.addChecksumComparisons();
		log.debug("Adding checksum comparison for additional files");
		// Null when addAdditionalFileSection has not run on this result.
		if (preprocessResult.getAdditionalFiles() == null) {
			return;
		}
		List<RelativeFileType> addFiles = preprocessResult.getAdditionalFiles().getAdditionalFile();
		for (RelativeFileType addFile : addFiles) {
			fillChecksums(addFile, ((CaddySubmissionInfo) submissionInfo).getAdditionalFiles());
		}
	}
	
	
	@Override
	protected void addPDFaChecks(ValidationObservable obs, PreprocessTask task) {
		// Documents and attachments are handled by the base class before the additional files.
		super.addPDFaChecks(obs, task);
		
		log.debug("Starting PDF/A validation for additional files.");
		if (preprocessResult.getAdditionalFiles() == null) {
			return;
		}
		List<RelativeFileType> addFiles = preprocessResult.getAdditionalFiles().getAdditionalFile();
		for (RelativeFileType addFile : addFiles) {
			validatePDFa(obs, task, addFile);
		}
	}

}
