/*
 * A submission file entry: all of the RelativeFileType data plus an optional attachments element.
 * JAXB writes the subclass property after the inherited child elements.
 */
package eu.britevex.esub.validator.xml.preprocess;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SubmissionFileType", propOrder = {
    "attachments"
})
public class SubmissionFileType extends RelativeFileType {

    // When null, no attachments element is written; the list inside it comes from
    // AttachmentFilesType.
    protected AttachmentFilesType attachments;

    public AttachmentFilesType getAttachments() {
        return attachments;
    }

    public void setAttachments(AttachmentFilesType value) {
        this.attachments = value;
    }

}
