/*
 * Reads a Caddy-XML metadata document in two steps. read takes header metadata from the DOM: spec
 * version, version number, master date, dossier title and unique id, plus the submission path from
 * the document base URI. fillFiles loads the document again from that path and builds the document
 * list and the additional-files list, both through readFiles, which nests each document's
 * attachment elements under it. Missing elements or attributes leave fields unset or lists empty,
 * and unparseable versions or dates are ignored rather than reported.
 */
package eu.britevex.esub.validator.caddy;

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
 * Reads an electronic submission in the Caddy-XML format.
 * 
 *
 */
public class CaddySubmissionInfo extends ElectronicSubmissionInfo {
	
	/** List of identified additional files. */
	protected List<ElectronicSubmissionFile> additionalFiles;

	/**
	 * Constructor. 
	 * 
	 * @param submissionPath Path to a Caddy-XML file. 
	 * @throws ValidatorException Thrown if a problem occurs while reading submission metadata. 
	 */
	public CaddySubmissionInfo(Path submissionPath) throws ValidatorException {
		super(submissionPath);
	}

	protected void read(Document submissionDocument) throws ValidatorException {
		standard = StandardType.CADDY_XML;
		Node root = DomElementReader.getRootElement(submissionDocument);
		
		try {
			// An IllegalArgumentException from StandardVersion is swallowed, leaving specVersion
			// as it was.
			specVersion = new StandardVersion(DomElementReader.getAttributeValue(root, "xmlVersion", false));
			log.debug("Got spec version: {}", specVersion);
		} catch (IllegalArgumentException e) {
			
		}
		
		Node version = DomElementReader.getChild(root, "version", false);
		if (version != null) {
			number = DomElementReader.getAttributeValue(version, "version", false);
			String versionDateStr = DomElementReader.getAttributeValue(version, "masterDate", false);
			if (versionDateStr != null) {
				// The master date is split on hyphens and used only when there are exactly three
				// parts; unpadded parts such as "7" parse fine, while a month of 13 throws
				// DateTimeException and a time suffix in the last part throws
				// NumberFormatException, both leaving versionDate unset.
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
			
			Node dossier = DomElementReader.getChild(version, "header", false);
			if (dossier != null) {
				// title and dossierTitle both come from the same dossierTitle attribute.
				title = dossierTitle = DomElementReader.getAttributeValue(dossier, "dossierTitle", false);
				techName = DomElementReader.getAttributeValue(dossier, "uniqueDossierID", false); 
			}
		}
		
		
		String baseURI = submissionDocument.getBaseURI();
		if (baseURI != null) {
			try {
				// The prefix strip turns "file:/C:/sub.xml" into "C:/sub.xml" and
				// "file:/data/sub.xml" into "/data/sub.xml"; plus signs are escaped to %2b first
				// so decoding keeps them as literal '+' instead of turning them into spaces, while
				// %20 still becomes a space.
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
		
		Node version = DomElementReader.getChild(root, "version");
		// Without a version element both lists are set empty, so neither is left null after this
		// method.
		if (version == null) {
			files = new ArrayList<>();
			additionalFiles = new ArrayList<>();
			return;
		}
		Node documentListElem = DomElementReader.getChild(version, "document-list");
		if (documentListElem != null) {
			files = readFiles(DomElementReader.getChildren(documentListElem, "document"));
		} else {
			files = new ArrayList<>();
		}
		
		Node additions = DomElementReader.getChild(version, "additional-files-list");
		if (additions != null) {
			// Additional files go through the same reader as documents, so they may carry
			// attachments too.
			additionalFiles = readFiles(DomElementReader.getChildren(additions, "additional-file"));
		} else {
			additionalFiles = new ArrayList<>();
		}
		
	}
	
	/**
	 * Builds one ElectronicSubmissionFile per node from its id, xlink:href and checksum
	 * attributes, each created with the submission path, keeping node order.
	 */
	protected List<ElectronicSubmissionFile> readFiles(List<Node> fileNodes) throws ValidatorException {
		List<ElectronicSubmissionFile> subFiles = new ArrayList<>();
		for (Node fileNode : fileNodes) {
			String fileId = DomElementReader.getAttributeValue(fileNode, "id", false);
			
			String hrefStr = DomElementReader.getAttributeValue(fileNode, "xlink:href", false);
			// A missing href gives a null path, which the preprocessor later reports as
			// "NotProvided" and not found.
			Path href = (hrefStr != null ? Paths.get(hrefStr) : null);
			
			String checksum = DomElementReader.getAttributeValue(fileNode, "checksum", false);
			
			ElectronicSubmissionFile esf = new ElectronicSubmissionFile(fileId, path, href, checksum);
			
			List<Node> fileAttachments = DomElementReader.getChildren(fileNode, "attachment");
			// Guards against a null child list from the reader.
			if (fileAttachments != null) {
				for (Node fileAttachment : fileAttachments ) {
					String attFileId = DomElementReader.getAttributeValue(fileAttachment, "id", false);
					
					String attHrefStr = DomElementReader.getAttributeValue(fileAttachment, "xlink:href", false);
					Path attHref = (attHrefStr != null ? Paths.get(attHrefStr) : null);
					
					String attChecksum = DomElementReader.getAttributeValue(fileAttachment, "checksum", false);
					
					// Attachments are built like documents but hang under their parent, not in the
					// returned list.
					esf.addAttachment(new ElectronicSubmissionFile(attFileId, path, attHref, attChecksum));
				}
			}
			subFiles.add(esf);
		}
		return subFiles;
	}

	
	/**
	 * Gets any additional files in this submission. Additional files are given their own section in the metadata file.
	 * 
	 * @return List of {@link ElectronicSubmissionFile}s, in the order in which they appear in the metadata file. 
	 */
	public List<ElectronicSubmissionFile> getAdditionalFiles() {
		// Null until fillFiles has run, since that method is the only place this field is
		// assigned.
		return additionalFiles;
	}

}
