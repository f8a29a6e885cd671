/*
 * A file referenced by relative path. It has required id, relativepath, found and external
 * attributes, and the optional child elements checksums, pdfvalidation and pdfexception, written
 * in that order. @XmlSeeAlso makes JAXB also bind the SubmissionFileType subclass, so lists typed
 * as RelativeFileType, such as additional files and attachments, sit next to submission-file
 * entries that extend this class.
 */
package eu.britevex.esub.validator.xml.preprocess;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RelativeFileType", propOrder = {
    "checksums",
    "pdfvalidation",
    "pdfexception"
})
@XmlSeeAlso({
    SubmissionFileType.class
})
public class RelativeFileType {

    // These three fields have no @XmlElement, so under field access their element names come from
    // the field names. Each one is optional, and when it is null the element is left out of the
    // output.
    protected ChecksumType checksums;
    protected PdfValidationType pdfvalidation;
    protected PdfExceptionType pdfexception;
    @XmlAttribute(name = "id", required = true)
    protected String id;
    @XmlAttribute(name = "relativepath", required = true)
    protected String relativepath;
    // found and external are primitives, so they are always written and are false until set.
    @XmlAttribute(name = "found", required = true)
    protected boolean found;
    @XmlAttribute(name = "external", required = true)
    protected boolean external;

    public ChecksumType getChecksums() {
        return checksums;
    }

    public void setChecksums(ChecksumType value) {
        this.checksums = value;
    }

    public PdfValidationType getPdfvalidation() {
        return pdfvalidation;
    }

    public void setPdfvalidation(PdfValidationType value) {
        this.pdfvalidation = value;
    }

    public PdfExceptionType getPdfexception() {
        return pdfexception;
    }

    public void setPdfexception(PdfExceptionType value) {
        this.pdfexception = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getRelativepath() {
        return relativepath;
    }

    public void setRelativepath(String value) {
        this.relativepath = value;
    }

    public boolean isFound() {
        return found;
    }

    public void setFound(boolean value) {
        this.found = value;
    }

    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean value) {
        this.external = value;
    }
}
