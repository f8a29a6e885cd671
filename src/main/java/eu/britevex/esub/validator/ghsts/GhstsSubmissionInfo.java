/*
 * Reads a GHSTS XML metadata document. read takes the specification version, the dossier title and
 * component id from the DOSSIER, and the number, title and version date from the SUBMISSION with
 * the highest numeric SUBMISSION_NUMBER; it also derives the submission path from the document
 * base URI. fillFiles loads the document again from that path and turns each FILE under FILES into
 * an ElectronicSubmissionFile through readFiles. No attachments or additional files are read for
 * this format.
 */
package eu.britevex.esub.validator.ghsts;

import eu.britevex.esub.validator.api.ElectronicSubmissionFile;
import eu.britevex.esub.validator.api.ElectronicSubmissionInfo;
import eu.britevex.esub.validator.api.StandardVersion;
import eu.britevex.esub.validator.api.exception.ValidatorCoreError;
import eu.britevex.esub.validator.api.exception.ValidatorException;
import eu.britevex.esub.validator.utils.DomElementReader;
import eu.britevex.esub.validator.xml.testconfigset.StandardType;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Reads an electronic submission in the GHSTS XML format.
 * 
 *
 */
public class GhstsSubmissionInfo extends ElectronicSubmissionInfo {

	/**
	 * Constructor. 
	 * 
	 * @param submissionPath Path to a GHSTS-XML file. 
	 * @throws ValidatorException Thrown if a problem occurs while reading submission metadata. 
	 */
	public GhstsSubmissionInfo(Path submissionPath) throws ValidatorException {
		super(submissionPath);
	}

	protected void read(Document submissionDocument) throws ValidatorException {
		standard = StandardType.GHSTS;
		Node root = DomElementReader.getRootElement(submissionDocument);
		
		try {
			// An IllegalArgumentException from StandardVersion is swallowed, leaving specVersion
			// as it was.
			specVersion = new StandardVersion(DomElementReader.getAttributeValue(root, "specificationversion", false));
			log.debug("Got spec version: {}", specVersion);
		} catch (IllegalArgumentException e) {
			
		}
		
		Node product = DomElementReader.getChild(root, "PRODUCT", false);
		if (product != null) {
			Node dossier = DomElementReader.getChild(product, "DOSSIER", false);
			if (dossier != null) {
				dossierTitle = DomElementReader.getChildTextTrim(dossier, "DOSSIER_DESCRIPTION_TITLE", false);
				techName = DomElementReader.getChildTextTrim(dossier, "DOSSIER_COMP_ID", false);
				
				// use latest submission for metadata:
				List<Node> submissions = DomElementReader.getChildren(dossier, "SUBMISSION");
				Node latestSubmission = null;
				// Starting at zero means only positive numbers are picked; with numbers 1, 3 and 2
				// the second SUBMISSION wins, and on a tie the earlier one is kept.
				int maxSubmissionNumber = 0;
				for (Node n : submissions) {
					try {
						// A missing or non-numeric number throws NumberFormatException, so that
						// SUBMISSION is skipped.
						int thisSubmissionNumber = new Integer(DomElementReader.getChildTextTrim(n, "SUBMISSION_NUMBER", false));
						if (thisSubmissionNumber > maxSubmissionNumber) {
							latestSubmission = n;
							maxSubmissionNumber = thisSubmissionNumber;
						}
					} catch (NumberFormatException e) {
						
					}
				}
				
				if (latestSubmission != null) {
					// The number is stored as the element text, so "03" stays "03" even though it
					// compared as 3.
					number = DomElementReader.getChildTextTrim(latestSubmission, "SUBMISSION_NUMBER", false);
					title = DomElementReader.getChildTextTrim(latestSubmission, "SUBMISSION_TITLE", false);
					
					String versionDateStr = DomElementReader.getChildTextTrim(latestSubmission, "SUBMISSION_VERSION_DATE", false);
					if (versionDateStr != null) {
						// Only a three-part hyphenated value is used; an invalid month or day
						// throws DateTimeException and leaves versionDate unset.
						String[] versionDateParts = versionDateStr.split("\\-");
						if (versionDateParts.length == 3) {
							try {
								versionDate = LocalDate.of(
										Integer.valueOf(versionDateParts[0]), 
										Integer.valueOf(versionDateParts[1]), 
										Integer.valueOf(versionDateParts[2])
										);
							} catch (NumberFormatException | DateTimeException e) {
								
							}
						}
					}
				}
			}
		}
		
		String baseURI = submissionDocument.getBaseURI();
		if (baseURI != null) {
			try {
				// Same base URI handling as the Caddy reader: "file:" and a slash before a drive
				// letter are removed, and '+' is kept literal during decoding.
				path = Paths.get(URLDecoder.decode(baseURI.replaceFirst("^file:(/(?=[A-Za-z]:))?", "").replaceAll("\\+", "%2b"), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new ValidatorException(ValidatorCoreError.ESVE_1000_XML_SUBMISSION_PARSE, e, e.getMessage());
			}
		}
	}

	@Override
	public void fillFiles() throws ValidatorException {
		// The DOM is loaded again from path, so path must already be set.
		Document submissionDocument = getDocument(path);
		
		Node root = DomElementReader.getRootElement(submissionDocument);
		
		Node filesList = DomElementReader.getChild(root, "FILES");
		if (filesList != null) {
			files = readFiles(DomElementReader.getChildren(filesList, "FILE"));
		} else {
			// An empty list instead of null when there is no FILES element.
			files = new ArrayList<>();
		}
	}
	
	protected List<ElectronicSubmissionFile> readFiles(List<Node> fileNodes) throws ValidatorException {
		List<ElectronicSubmissionFile> subFiles = new ArrayList<>();
		for (Node fileNode : fileNodes) {
			// The id comes from the capitalised "Id" attribute.
			String fileId = DomElementReader.getAttributeValue(fileNode, "Id");
			
			Node fileGeneric = DomElementReader.getChild(fileNode, "FILE_GENERIC");
			Path relpath = Paths.get(DomElementReader.getChildTextTrim(fileGeneric, "FILENAME"));
			// The checksum is read as untrimmed text, unlike FILENAME.
			String checksum = DomElementReader.getChildText(fileGeneric, "MD5CHECKSUM", false);
			subFiles.add(new ElectronicSubmissionFile(fileId, path, relpath, checksum));
		}
		return subFiles;
	}

	
}
