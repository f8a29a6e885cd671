/*
 * JAXB registry of the result package, with one no-argument factory method per bound type, each
 * returning a new empty instance. Putting this class in a JAXBContext lets JAXB find these types.
 * Callers fill each returned object through its setters and link the parts together themselves.
 */
package eu.britevex.esub.validator.xml.result;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * eu.britevex.esub.validator.xml.result package.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Builds the empty root. The environment, submission and validation parts are separate objects
     * made by the methods below and attached with the root's setters.
     */
    public EsubValidatorResult createEsubValidatorResult() {
        return new EsubValidatorResult();
    }

    public EnvironmentType createEnvironmentType() {
        return new EnvironmentType();
    }

    public OSInfoType createOSInfoType() {
        return new OSInfoType();
    }

    public ValidatorRuntimeType createValidatorRuntimeType() {
        return new ValidatorRuntimeType();
    }

    public SubmissionType createSubmissionType() {
        return new SubmissionType();
    }

    public ValidationType createValidationType() {
        return new ValidationType();
    }

    /**
     * The test configuration starts without tests. A TestsType from createTestsType is attached
     * with setTests.
     */
    public TestConfigType createTestConfigType() {
        return new TestConfigType();
    }

    public TestsType createTestsType() {
        return new TestsType();
    }

    public TestType createTestType() {
        return new TestType();
    }

    public TestResultSummaryType createTestResultSummaryType() {
        return new TestResultSummaryType();
    }

    /**
     * Summary and details objects start with null lists. Their getIssue methods create the lists
     * on first call.
     */
    public IssueSummaryType createIssueSummaryType() {
        return new IssueSummaryType();
    }

    public IssueSummaryEntryType createIssueSummaryEntryType() {
        return new IssueSummaryEntryType();
    }

    public IssueDetailsType createIssueDetailsType() {
        return new IssueDetailsType();
    }

    public IssueDetailsEntryType createIssueDetailsEntryType() {
        return new IssueDetailsEntryType();
    }

}
