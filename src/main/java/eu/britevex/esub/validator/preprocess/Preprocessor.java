/*
 * Builds a PreprocessResult describing an electronic submission: a section for every submission
 * file, then whatever the configured tasks add to it, such as checksum comparisons, PDF/A
 * validation of PDF files and their attachments, and a tree of the files found in the submission
 * directory. Subclasses supply additional file entries and attachments through the two abstract
 * hooks. The result and object factory are fields reset at the start of each preprocess call, and
 * every task reads the file section built first, so that section must be filled before the tasks
 * run. Progress is reported through an optional observable.
 */
package eu.britevex.esub.validator.preprocess;

import eu.britevex.esub.validator.ValidationObservable;
import eu.britevex.esub.validator.api.ElectronicSubmissionFile;
import eu.britevex.esub.validator.api.ElectronicSubmissionInfo;
import eu.britevex.esub.validator.api.PdfValidator;
import eu.britevex.esub.validator.api.exception.ValidatorCoreError;
import eu.britevex.esub.validator.api.exception.ValidatorException;
import eu.britevex.esub.validator.xml.preprocess.ChecksumType;
import eu.britevex.esub.validator.xml.preprocess.DirectoryRootType;
import eu.britevex.esub.validator.xml.preprocess.DirectoryType;
import eu.britevex.esub.validator.xml.preprocess.FileType;
import eu.britevex.esub.validator.xml.preprocess.ObjectFactory;
import eu.britevex.esub.validator.xml.preprocess.PdfExceptionType;
import eu.britevex.esub.validator.xml.preprocess.PdfValidationOutputModeType;
import eu.britevex.esub.validator.xml.preprocess.PdfValidationType;
import eu.britevex.esub.validator.xml.preprocess.PreprocessResult;
import eu.britevex.esub.validator.xml.preprocess.PreprocessTask;
import eu.britevex.esub.validator.xml.preprocess.RelativeFileType;
import eu.britevex.esub.validator.xml.preprocess.SubmissionFileType;
import eu.britevex.esub.validator.xml.testconfig.PreprocessorCategoryType;
import eu.britevex.esub.validator.xml.testconfig.PreprocessorOutputModeType;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class Preprocessor {
	
	protected static final Logger log = LogManager.getLogger(Preprocessor.class);
	
	protected ElectronicSubmissionInfo submissionInfo;
	protected Set<PreprocessTask> tasks;
	protected ObjectFactory defaultFactory;
	protected PreprocessResult preprocessResult;
	
	/**
	 * Names skipped at any depth of the directory listing, compared without regard to case.
	 */
	protected String[] excludeDirFiles = new String[] {"utils","index.htm","index.html"};
	
	public Preprocessor(ElectronicSubmissionInfo submissionInfo, Set<PreprocessTask> tasks) {
		this.submissionInfo = submissionInfo;
		this.tasks = tasks;
	}

	public PreprocessResult preprocess() {
		return preprocess(null);
	}

	public PreprocessResult preprocess(ValidationObservable obs) {
		this.defaultFactory = new ObjectFactory();
		// Each call replaces the result, so a second call starts from an empty result.
		this.preprocessResult = (PreprocessResult) this.defaultFactory.createEsubValidatorPreprocess();

		//Fill the submission files if not already happened
		if (this.submissionInfo.getAllFiles() == null) {
			this.submissionInfo.fillFiles();
		}
		
		//Fill the PreprocessResult element with the available information
		this.addFileOverview();
		// The file section now exists, and the subclass hooks and the tasks below add to it or
		// read from it, so they must follow its creation.
		this.addAdditionalFileSection();
		this.addAttachments();
		
		//Process tasks, test category to use the appropriate preprocessor
		for (PreprocessTask task : tasks) {
			// Tasks run in the iteration order of the set, and each PDF task validates every file
			// again with its own engine.
			PreprocessorCategoryType category = task.getCategory();
			switch (category) {
				case CHECKSUM:
					log.debug("Preprocessor category "+category.value()+" needed.");
					statusChanged(obs,"PREPROCESSOR_CHECKSUM",null);
					this.addChecksumComparisons();
					break;
				// Both PDF engines share this path, and validatePDFa picks the engine by category.
				case VERAPDF:
				case PDFBOX:
					log.debug("Preprocessor category "+category.value()+" needed.");
					this.addPDFaChecks(obs,task);
					break;
				case DIR_FILES:
					log.debug("Preprocessor category "+category.value()+" needed.");
					statusChanged(obs,"PREPROCESSOR_DIR_FILES",null);
					this.addDirectoryFiles();
					break;
				default:
					log.warn("Illegal preprocessor category '"+category+"' given. Skipped");
					break;
			}
		}
		
		//Preprocessing result object to show to the outside 
		return preprocessResult;
	}
	
	/**
	 * @param obs : Status report object. can be null
	 * @param statusEvent : STATUS EVENT. an optional event
	 * @param statusObj : Object parameter. can be null
	 */
	private void statusChanged(ValidationObservable obs, String statusEvent, Object statusObj) {
		//Report status event
		if (obs != null)
			obs.statusChanged(statusEvent,statusObj);
	}

	/**
	 * Override it to fill file section with additional information
	 * (e.g. monograph.structure.xml)
	 */
	protected abstract void addAdditionalFileSection();

	protected abstract void addAttachments();
	
	protected void addToFileSection(ElectronicSubmissionFile file) {
		SubmissionFileType subFile = new SubmissionFileType();
		subFile.setId(file.getId());
		// Backslashes become slashes, a file without a relative path gets the text NotProvided,
		// and one without a full path counts as not found.
		subFile.setRelativepath(file.getRelativePath()!=null?formatPath(file.getRelativePath().toString()):"NotProvided");
		// Existence is checked without following symbolic links.
		subFile.setFound(file.getFullPath()!=null?Files.exists(file.getFullPath(), LinkOption.NOFOLLOW_LINKS):false);
		// External is decided relative to the directory holding the submission file.
		subFile.setExternal(file.isExternal(this.submissionInfo.getPath().getParent()));

		log.debug("Adding submission file "+file.getId());
		this.preprocessResult.getSubmissionFiles().getSubmissionFile().add(subFile);
	}

	private void addFileOverview() {
		log.debug("Adding submission files overview");
		
		//Create the file section
		this.preprocessResult.setSubmissionFiles(defaultFactory.createSubmissionFilesType());

		//Add available submission files
		for (ElectronicSubmissionFile file : this.submissionInfo.getAllFiles()) {
			this.addToFileSection(file);
		}
	}

	protected void addChecksumComparisons() {
		
		log.debug("Adding checksum comparison");

		List<SubmissionFileType> subFiles =  this.preprocessResult.getSubmissionFiles().getSubmissionFile();
		//Find files
		for (SubmissionFileType subFile : subFiles) {
			// The file's own checksum is filled first, then its listed attachments are matched
			// against the attachments of all submission files, flattened into one list that is
			// rebuilt for each file that has attachments.
			fillChecksums(subFile, this.submissionInfo.getAllFiles());
			//Add checksums to attachment files
			if (subFile.getAttachments() == null) continue;
			List<ElectronicSubmissionFile> attachmentFiles = this.submissionInfo.getAllFiles().stream()
					.map(esf -> esf.getAttachments())
					.flatMap(esfa -> esfa.stream())
					.collect(Collectors.toList());
			for (RelativeFileType subFileAtt : subFile.getAttachments().getAttachment()) {
				this.fillChecksums(subFileAtt, attachmentFiles);
			}
		}
	}
	/**
	 * Only an entry whose id matches a file with a given checksum receives a ChecksumType, and
	 * other entries stay untouched. The actual MD5 is computed from the file resolved against the
	 * submission file's directory.
	 */
	protected void fillChecksums(RelativeFileType submissionFile, List<ElectronicSubmissionFile> filesToCheck) {
		ChecksumType chks = new ChecksumType();
		//Check if ID is present in original list
		Optional<ElectronicSubmissionFile> orgFile = filesToCheck.stream().filter(f -> f.getId().equals(submissionFile.getId())).findFirst();
		if (orgFile.isPresent() && orgFile.get().getChecksum()!=null) {
			chks.setGivenchecksum(orgFile.get().getChecksum());
			Path subFilePath = this.submissionInfo.getPath().getParent().resolve(submissionFile.getRelativepath());
			try (FileInputStream fis = new FileInputStream(subFilePath.toString())) {
				chks.setActualchecksum(ChecksumHelper.getMd5Checksum(fis));
			}
			catch (Exception e) {
				log.error("Could not compute MD5 checksum of file {}\nMessage: {}", submissionFile.getRelativepath(),e.getMessage());
				// A read or hashing failure is logged and recorded as MD5Error, and the finally
				// block attaches the checksums in both cases.
				chks.setActualchecksum("MD5Error");
			}
			finally {
				submissionFile.setChecksums(chks);
			}
		}
	}

	
	protected void addPDFaChecks(ValidationObservable obs, PreprocessTask task) {
		
		log.debug("Starting PDF/A validation with: "+task.getCategory().value()+" in mode "+task.getOutputMode().value());
		
		// Attachments are validated right after their parent file, with the same task settings.
		List<SubmissionFileType> subFiles =  this.preprocessResult.getSubmissionFiles().getSubmissionFile();
		//Loop through files
		for (SubmissionFileType subFile : subFiles) {
			this.validatePDFa(obs,task, subFile);
			//Check files for attachments
			if (subFile.getAttachments() == null) continue;
			for (RelativeFileType subFileAtt : subFile.getAttachments().getAttachment()) {
				this.validatePDFa(obs,task, subFileAtt);
			}
			
		}
	}
	
	/**
	 * Validate pdf file with the given PDF validator
	 * @param obs : Status logging object. Can be null
	 * @param task : The category to use: preprocessor
	 * @param submissionFile : The submission file representing the pdf to check
	 */
	protected void validatePDFa(ValidationObservable obs, PreprocessTask task, RelativeFileType submissionFile) {
		// Files marked as not found, or whose path does not end in .pdf in any letter case, are
		// skipped, so report.PDF is checked and report.pdfx is not.
		if (!submissionFile.isFound() || !submissionFile.getRelativepath().toLowerCase().endsWith(".pdf")) return;
		Path subFilePath = this.submissionInfo.getPath().getParent().resolve(submissionFile.getRelativepath());
		statusChanged(obs,"PREPROCESSOR_PDF",subFilePath);
		PdfValidator pdfValidator = null;
		if (PreprocessorCategoryType.VERAPDF.equals(task.getCategory()))
					pdfValidator = new VeraPdfValidator();
		else if (PreprocessorCategoryType.PDFBOX.equals(task.getCategory()))
					pdfValidator = new PdfboxValidator();
		try {
			// Condensed mode asks the validator to merge repeated rules into counted entries, and
			// any other mode reports each failure separately.
			PdfValidationType pdfValRes = pdfValidator.validatePdfA(subFilePath,
						PreprocessorOutputModeType.CONDENSED.equals(task.getOutputMode()));
			// Any output mode other than VERBOSE is stored as CONDENSED.
			switch (task.getOutputMode()) {
			case VERBOSE:
				pdfValRes.setOutputMode(PdfValidationOutputModeType.VERBOSE);
				break;
			default:
				pdfValRes.setOutputMode(PdfValidationOutputModeType.CONDENSED);
				break;
			}
			submissionFile.setPdfvalidation(pdfValRes);
		}
		catch (ValidatorException ex) {
			// A failed validation is kept on the file instead of ending the run. The type and
			// message come from the deepest cause, the stack trace from the exception's direct
			// cause, and the exception is also registered on the result.
			PdfExceptionType pdfExcRes = new PdfExceptionType();
			Throwable cause = getCause(ex);
			pdfExcRes.setType(cause.getClass().getSimpleName());
			pdfExcRes.setMessage(cause.getMessage());
			StringWriter exStack = new StringWriter();
			ex.getCause().printStackTrace(new PrintWriter(exStack));
			pdfExcRes.setValue(exStack.toString());
			submissionFile.setPdfexception(pdfExcRes);
			this.preprocessResult.addPdfValidationException(submissionFile, ex);
		}
	}
	
	protected void addDirectoryFiles() {
		
		log.debug("Adding directory files overview");
		Path subDirPath = this.submissionInfo.getPath().getParent();
		DirectoryRootType dirRoot = new DirectoryRootType();
		dirRoot.setPath(subDirPath.toString());
		try {
			DirectoryType dir = this.getDirectoryWithFiles(subDirPath, subDirPath);
			// Only the root's children are copied, so the submission directory itself does not
			// appear as a nested entry.
			dirRoot.getDir().addAll(dir.getDir());
			dirRoot.getFile().addAll(dir.getFile());
		}
		catch (IOException iex) {
			throw new ValidatorException(ValidatorCoreError.ESVE_2200_PREPROCESS_DIRS, iex, iex.getMessage());
		}
		this.preprocessResult.setDirectoryFiles(dirRoot);
	}
	
	/**
	 * Recursively lists dirPath with paths relative to rootPath, and for the root itself the
	 * relative path is empty. Files get a name, modification time in milliseconds, size, and
	 * whether a submission file or attachment points to them.
	 */
	protected DirectoryType getDirectoryWithFiles(Path rootPath, Path dirPath) throws IOException {
		
		DirectoryType dir = new DirectoryType();
		dir.setName(dirPath.getFileName().toString());
		dir.setRelativepath(formatPath(rootPath.relativize(dirPath).toString()));
		
		try (DirectoryStream<Path> dirStream = Files.newDirectoryStream(dirPath)) {
			for (Path dirEntry : dirStream) {
				log.debug("Directory Entry: {}",dirEntry.toString());
				//Skip index.htm, index.html and utils if contained
				boolean exclude = false;
				for (String excludeName : excludeDirFiles) {
					if (excludeName.equalsIgnoreCase(dirEntry.getFileName().toString())) {
						exclude = true;
						break;
					}
				}
				if (exclude) continue;
				// Directories are detected without following links and descended into. Among the
				// other entries, the submission file is skipped, compared by its path as given
				// without normalizing.
				if (Files.isDirectory(dirEntry, LinkOption.NOFOLLOW_LINKS)) {
					dir.getDir().add(this.getDirectoryWithFiles(rootPath, dirEntry));
				}
				else {
					//Skip the submission file itself
					if (dirEntry.equals(this.submissionInfo.getPath())) continue;
					FileType dirFile = new FileType();
					dirFile.setName(dirEntry.getFileName().toString());
					dirFile.setRelativepath(formatPath(rootPath.relativize(dirEntry).toString()));
					dirFile.setTimestamp(Files.getLastModifiedTime(dirEntry, LinkOption.NOFOLLOW_LINKS).toMillis());
					dirFile.setSize(Files.size(dirEntry));
					dirFile.setReferenced(this.isFileReferenced(dirEntry));
					dir.getFile().add(dirFile);
				}
			}
		}
		return dir;
	}

	/**
	 * True when the normalized path equals the normalized full path of any submission file or any
	 * of its attachments, and entries without a full path are ignored.
	 */
	protected boolean isFileReferenced(Path submissionFile) {
		//collect all submission files and attachments
		return this.submissionInfo.getAllFiles().stream()
				.map(esf -> {
					List<ElectronicSubmissionFile> esfa = new ArrayList<>();
					esfa.add(esf);
					esfa.addAll(esf.getAttachments());
					return esfa;
					})
				.flatMap(esfa -> esfa.stream())
				.anyMatch(esf -> esf.getFullPath()!=null && submissionFile.normalize().equals(esf.getFullPath().normalize()) );
	}
	
	protected  String formatPath(String path) {
		return path.replace("\\", "/");
	}

	/**
	 * Walks the cause chain to its end and returns the innermost throwable, or e itself when it
	 * has no cause, and the identity check stops on a throwable that names itself as its cause.
	 */
	private Throwable getCause(Throwable e) {
		Throwable cause = null;
		Throwable result = e;

		while(null != (cause = result.getCause())  && (result != cause) ) {
			result = cause;
		}
		return result;
	}

}
