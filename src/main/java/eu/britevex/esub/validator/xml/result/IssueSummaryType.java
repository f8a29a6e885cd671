/*
 * Totals of a validation's issues: the error, warning and info counts as attributes, and one issue
 * element per category entry.
 */
package eu.britevex.esub.validator.xml.result;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The number of issues by severity and by category.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IssueSummaryType", propOrder = {
    "issue"
})
public class IssueSummaryType {

    @XmlElement(name = "issue")
    protected List<IssueSummaryEntryType> issue;
    // The three counters are primitive ints, so they are always written, as 0 when never set. They
    // are set apart from the category entries, and nothing here checks that the two agree.
    @XmlAttribute(name = "error")
    protected int error;
    @XmlAttribute(name = "warning")
    protected int warning;
    @XmlAttribute(name = "info")
    protected int info;

    // Creates the list on first call, as in IssueDetailsType. Callers add category entries to the
    // returned list.
    public List<IssueSummaryEntryType> getIssue() {
        if (issue == null) {
            issue = new ArrayList<>();
        }
        return this.issue;
    }

    public void setError(int value) {
        this.error = value;
    }

    public void setWarning(int value) {
        this.warning = value;
    }

    public void setInfo(int value) {
        this.info = value;
    }

}
