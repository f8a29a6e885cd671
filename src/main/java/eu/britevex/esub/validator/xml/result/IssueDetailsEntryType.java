/*
 * One issue in the detailed issue list of a validation result. It is marshalled as child elements
 * in the propOrder sequence test-id, category, severity, context, location, message, diagnostics.
 * A field left null is omitted from the output. Only the category can be read back, through its
 * getter.
 */
package eu.britevex.esub.validator.xml.result;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An issue found by a test.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IssueDetailsEntryType", propOrder = {
    "testId",
    "category",
    "severity",
    "context",
    "location",
    "message",
    "diagnostics"
})
public class IssueDetailsEntryType {

    @XmlElement(name = "test-id")
    protected String testId;
    protected String category;
    // Written as the lowercase XmlEnumValue of SeverityType, so ERROR appears as error.
    protected SeverityType severity;
    protected String context;
    protected String location;
    protected String message;
    protected String diagnostics;

    public void setTestId(String value) {
        this.testId = value;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String value) {
        this.category = value;
    }

    public void setSeverity(SeverityType value) {
        this.severity = value;
    }

    public void setContext(String value) {
        this.context = value;
    }

    public void setLocation(String value) {
        this.location = value;
    }

    public void setMessage(String value) {
        this.message = value;
    }

    public void setDiagnostics(String value) {
        this.diagnostics = value;
    }

}
