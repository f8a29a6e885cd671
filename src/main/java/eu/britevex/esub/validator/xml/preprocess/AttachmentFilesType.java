/*
 * JAXB binding for an attachments container, which holds a list of RelativeFileType entries
 * written as attachment child elements.
 */
package eu.britevex.esub.validator.xml.preprocess;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttachmentFilesType", propOrder = {
    "attachment"
})
public class AttachmentFilesType {

    @XmlElement(required = true)
    protected List<RelativeFileType> attachment;

    // Creates the list on first use and returns the live list, so entries are added through it.
    // With no name given, the element name comes from the field name.
    public List<RelativeFileType> getAttachment() {
        if (attachment == null) {
            attachment = new ArrayList<>();
        }
        return this.attachment;
    }

}
