/*
 * Wraps the list of detailed issues, each marshalled as an issue element in list order.
 */
package eu.britevex.esub.validator.xml.result;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Every issue of the validation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IssueDetailsType", propOrder = {
    "issue"
})
public class IssueDetailsType {

    @XmlElement(name = "issue")
    protected List<IssueDetailsEntryType> issue;

    // Creates the list on first call, and callers add entries to the returned live list. If
    // getIssue is never called, the field stays null and no issue element is written.
    public List<IssueDetailsEntryType> getIssue() {
        if (issue == null) {
            issue = new ArrayList<>();
        }
        return this.issue;
    }

}
