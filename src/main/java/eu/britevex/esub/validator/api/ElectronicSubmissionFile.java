package eu.britevex.esub.validator.api;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * A file that the backbone file of a submission refers to.
 */
public class ElectronicSubmissionFile {

	private final String id;
	private final Path submissionPath;
	private final Path relativePath;
	private final String checksum;
	private final List<ElectronicSubmissionFile> attachments = new ArrayList<>();

	/**
	 * @param id the id of the file in the backbone file
	 * @param submissionPath path to the backbone file
	 * @param relativePath path of the file relative to the submission folder, or null if not given
	 * @param checksum the MD5 checksum given in the backbone file, or null
	 */
	public ElectronicSubmissionFile(String id, Path submissionPath, Path relativePath, String checksum) {
		this.id = id;
		this.submissionPath = submissionPath;
		this.relativePath = relativePath;
		this.checksum = checksum;
	}

	public String getId() {
		return id;
	}

	public Path getRelativePath() {
		return relativePath;
	}

	/**
	 * @return the path resolved against the submission folder, or null if no path is given
	 */
	public Path getFullPath() {
		if (relativePath == null) {
			return null;
		}
		// Resolves against the folder of the backbone file, and normalize() folds "..", so
		// isExternal can compare. For example, /sub/index.xml with "../x/a.pdf" gives
		// /sub/x/a.pdf.
		return submissionPath.toAbsolutePath().getParent().resolve(relativePath).normalize();
	}

	public String getChecksum() {
		return checksum;
	}

	/**
	 * @param submissionDir the submission folder
	 * @return true if the file lies outside the submission folder
	 */
	public boolean isExternal(Path submissionDir) {
		Path fullPath = getFullPath();
		// startsWith compares whole path elements, so /sub2/a.pdf does not count as inside /sub. A
		// file without a path never counts as external.
		return fullPath != null && !fullPath.startsWith(submissionDir.toAbsolutePath().normalize());
	}

	public List<ElectronicSubmissionFile> getAttachments() {
		// This is the live list, so changes made by callers show up in this file.
		return attachments;
	}

	public void addAttachment(ElectronicSubmissionFile attachment) {
		attachments.add(attachment);
	}
}
