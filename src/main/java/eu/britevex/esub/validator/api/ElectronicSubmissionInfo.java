package eu.britevex.esub.validator.api;

import eu.britevex.esub.validator.api.exception.ValidatorCoreError;
import eu.britevex.esub.validator.api.exception.ValidatorException;
import eu.britevex.esub.validator.xml.testconfigset.StandardType;

import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;

/**
 * General information about an electronic submission, read from its backbone file.
 * Subclasses read the format of their standard.
 */
public abstract class ElectronicSubmissionInfo {

	protected static final Logger log = LogManager.getLogger(ElectronicSubmissionInfo.class);

	protected StandardType standard;
	protected StandardVersion specVersion;
	protected String number;
	protected LocalDate versionDate;
	protected String title;
	protected String dossierTitle;
	protected String techName;
	/** Path to the backbone file. */
	protected Path path;
	/** The files of the submission, null until {@link #fillFiles()} has run. */
	protected List<ElectronicSubmissionFile> files;

	/**
	 * Reads the general information from the backbone file.
	 * 
	 * @param submissionPath path to the backbone file
	 * @throws ValidatorException if the file cannot be read
	 */
	public ElectronicSubmissionInfo(Path submissionPath) throws ValidatorException {
		// path is set before read() runs because subclasses may replace it there with the location
		// the parser reports.
		this.path = submissionPath;
		// read() runs inside this constructor, before subclass field initializers run, so a field
		// initializer in a subclass would overwrite what read() set.
		read(getDocument(submissionPath));
	}

	/**
	 * Parses an XML file without resolving external entities or DTDs.
	 */
	protected Document getDocument(Path submissionPath) throws ValidatorException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// These three features keep the parser from loading external entities or DTDs named in
			// the backbone file.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return factory.newDocumentBuilder().parse(submissionPath.toFile());
		} catch (Exception e) {
			// Every setup or parse failure, including an unreadable file, becomes ESVE-1000 with
			// the path in front of the message.
			throw new ValidatorException(ValidatorCoreError.ESVE_1000_XML_SUBMISSION_PARSE, e,
					submissionPath + ": " + e.getMessage());
		}
	}

	protected abstract void read(Document submissionDocument) throws ValidatorException;

	/**
	 * Reads the files of the submission from the backbone file.
	 */
	public abstract void fillFiles() throws ValidatorException;

	public StandardType getStandard() {
		return standard;
	}

	public StandardVersion getSpecVersion() {
		return specVersion;
	}

	public String getNumber() {
		return number;
	}

	public LocalDate getVersionDate() {
		return versionDate;
	}

	public String getTitle() {
		return title;
	}

	public String getDossierTitle() {
		return dossierTitle;
	}

	public String getTechName() {
		return techName;
	}

	public Path getPath() {
		return path;
	}

	public List<ElectronicSubmissionFile> getAllFiles() {
		return files;
	}
}
