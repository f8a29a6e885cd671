/*
 * JAXB binding for the additional-files element, which holds a list of RelativeFileType entries,
 * each written as one additional-file child element.
 */
package eu.britevex.esub.validator.xml.preprocess;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdditionalFilesType", propOrder = {
    "additionalFile"
})
public class AdditionalFilesType {

    @XmlElement(name = "additional-file", required = true)
    protected List<RelativeFileType> additionalFile;

    // The list is created on first call, and the live list is returned so callers add entries to
    // it directly. There is no setter, and JAXB fills the field itself because access is by field.
    public List<RelativeFileType> getAdditionalFile() {
        if (additionalFile == null) {
            additionalFile = new ArrayList<>();
        }
        return this.additionalFile;
    }

}
