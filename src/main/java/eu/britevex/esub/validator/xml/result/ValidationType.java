package eu.britevex.esub.validator.xml.result;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The validation: its date, the test configuration with its tests, the summaries and every issue.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidationType", propOrder = {
    "validationdate",
    "testConfiguration",
    "testResultSummary",
    "issueSummary",
    "issueDetails"
})
public class ValidationType {

    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar validationdate;
    @XmlElement(name = "test-configuration")
    protected TestConfigType testConfiguration;
    @XmlElement(name = "test-result-summary")
    protected TestResultSummaryType testResultSummary;
    @XmlElement(name = "issue-summary")
    protected IssueSummaryType issueSummary;
    @XmlElement(name = "issue-details")
    protected IssueDetailsType issueDetails;

    public XMLGregorianCalendar getValidationdate() {
        return validationdate;
    }

    public void setValidationdate(XMLGregorianCalendar value) {
        this.validationdate = value;
    }

    public TestConfigType getTestConfiguration() {
        return testConfiguration;
    }

    public void setTestConfiguration(TestConfigType value) {
        this.testConfiguration = value;
    }

    public void setTestResultSummary(TestResultSummaryType value) {
        this.testResultSummary = value;
    }

    public void setIssueSummary(IssueSummaryType value) {
        this.issueSummary = value;
    }

    public IssueDetailsType getIssueDetails() {
        return issueDetails;
    }

    public void setIssueDetails(IssueDetailsType value) {
        this.issueDetails = value;
    }

}
