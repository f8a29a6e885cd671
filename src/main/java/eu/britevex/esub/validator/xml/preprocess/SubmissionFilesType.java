/*
 * JAXB binding for the required submission-files section of the report, which holds a list of
 * SubmissionFileType entries written as submission-file elements.
 */
package eu.britevex.esub.validator.xml.preprocess;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SubmissionFilesType", propOrder = {
    "submissionFile"
})
public class SubmissionFilesType {

    @XmlElement(name = "submission-file", required = true)
    protected List<SubmissionFileType> submissionFile;

    // Creates the list on first call and returns the live list, so submission files are added
    // through it; no setter exists.
    public List<SubmissionFileType> getSubmissionFile() {
        if (submissionFile == null) {
            submissionFile = new ArrayList<>();
        }
        return this.submissionFile;
    }

}
