package eu.britevex.esub.validator.xml.result;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A test of the validation and its result.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TestType", propOrder = {
    "testId",
    "testName",
    "testType",
    "testDescription",
    "infoUrl",
    "ruleFile",
    "preprocessorCategory",
    "preprocessorOutputMode",
    "result"
})
public class TestType {

    // Every field but result has a hyphenated element name. Elements are written in propOrder
    // order, and null fields are omitted.
    @XmlElement(name = "test-id")
    protected String testId;
    @XmlElement(name = "test-name")
    protected String testName;
    @XmlElement(name = "test-type")
    protected String testType;
    @XmlElement(name = "test-description")
    protected String testDescription;
    @XmlElement(name = "info-url")
    protected String infoUrl;
    @XmlElement(name = "rule-file")
    protected String ruleFile;
    @XmlElement(name = "preprocessor-category")
    protected String preprocessorCategory;
    @XmlElement(name = "preprocessor-output-mode")
    protected String preprocessorOutputMode;
    // Written as the lowercase XmlEnumValue of the result.
    protected TestResultType result;

    public void setTestId(String value) {
        this.testId = value;
    }

    public void setTestName(String value) {
        this.testName = value;
    }

    public void setTestType(String value) {
        this.testType = value;
    }

    public void setTestDescription(String value) {
        this.testDescription = value;
    }

    public void setInfoUrl(String value) {
        this.infoUrl = value;
    }

    public void setRuleFile(String value) {
        this.ruleFile = value;
    }

    public void setPreprocessorCategory(String value) {
        this.preprocessorCategory = value;
    }

    public void setPreprocessorOutputMode(String value) {
        this.preprocessorOutputMode = value;
    }

    public void setResult(TestResultType value) {
        this.result = value;
    }

}
