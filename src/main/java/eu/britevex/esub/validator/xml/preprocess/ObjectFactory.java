/*
 * JAXB registry with one no-argument factory method for each type in the preprocess report, so a
 * JAXBContext built on this package can find them. Each method returns a new, empty instance.
 */
package eu.britevex.esub.validator.xml.preprocess;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * Returns a PreprocessResult instance under the EsubValidatorPreprocess return type.
     */
    public EsubValidatorPreprocess createEsubValidatorPreprocess() {
        return new PreprocessResult();
    }

    public SubmissionFilesType createSubmissionFilesType() {
        return new SubmissionFilesType();
    }

    public SubmissionFileType createSubmissionFileType() {
        return new SubmissionFileType();
    }

    public ChecksumType createChecksumType() {
        return new ChecksumType();
    }

    public PdfValidationType createPdfValidationType() {
        return new PdfValidationType();
    }

    public PdfExceptionType createPdfExceptionType() {
        return new PdfExceptionType();
    }

    public FailedRuleType createFailedRuleType() {
        return new FailedRuleType();
    }

    public DirectoryRootType createDirectoryRootType() {
        return new DirectoryRootType();
    }

    public DirectoryType createDirectoryType() {
        return new DirectoryType();
    }

    public FileType createFileType() {
        return new FileType();
    }

    public RelativeFileType createRelativeFileType() {
        return new RelativeFileType();
    }

    public AdditionalFilesType createAdditionalFilesType() {
        return new AdditionalFilesType();
    }

    public AttachmentFilesType createAttachmentFilesType() {
        return new AttachmentFilesType();
    }

}
