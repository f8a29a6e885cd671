/*
 * Root element esub-validator-preprocess of the preprocessing report. It gathers the required
 * submission files, an optional directory tree listing and optional additional files, written in
 * that order. Unlike the list getters elsewhere, these getters return the stored object as is, so
 * they give null when a section was never set or was absent in the parsed XML.
 */
package eu.britevex.esub.validator.xml.preprocess;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "submissionFiles",
    "directoryFiles",
    "additionalFiles"
})
@XmlRootElement(name = "esub-validator-preprocess")
public class EsubValidatorPreprocess {

    @XmlElement(name = "submission-files", required = true)
    protected SubmissionFilesType submissionFiles;
    // This element and additional-files below have no required flag, so a valid document may leave
    // them out.
    @XmlElement(name = "directory-files")
    protected DirectoryRootType directoryFiles;
    @XmlElement(name = "additional-files")
    protected AdditionalFilesType additionalFiles;

    public SubmissionFilesType getSubmissionFiles() {
        return submissionFiles;
    }

    public void setSubmissionFiles(SubmissionFilesType value) {
        this.submissionFiles = value;
    }

    public DirectoryRootType getDirectoryFiles() {
        return directoryFiles;
    }

    public void setDirectoryFiles(DirectoryRootType value) {
        this.directoryFiles = value;
    }

    public AdditionalFilesType getAdditionalFiles() {
        return additionalFiles;
    }

    public void setAdditionalFiles(AdditionalFilesType value) {
        this.additionalFiles = value;
    }
}
