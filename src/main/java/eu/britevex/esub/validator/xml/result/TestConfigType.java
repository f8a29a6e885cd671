/*
 * Describes the test configuration applied in a validation: scope, version, name, description and
 * info-url, followed by the tests that were run. Only the tests part can be read back. After
 * attaching it, a caller can still reach it to add test entries.
 */
package eu.britevex.esub.validator.xml.result;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The test configuration used for the validation, with the tests run.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TestConfigType", propOrder = {
    "scope",
    "version",
    "name",
    "description",
    "infoUrl",
    "tests"
})
public class TestConfigType {

    protected String scope;
    protected String version;
    protected String name;
    protected String description;
    // The Java name differs from the element name, so XmlElement maps it to info-url. The other
    // fields use their own names.
    @XmlElement(name = "info-url")
    protected String infoUrl;
    protected TestsType tests;

    public void setScope(String value) {
        this.scope = value;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public void setInfoUrl(String value) {
        this.infoUrl = value;
    }

    // Returns null until setTests is called. Unlike the issue lists, nothing is created here on
    // demand.
    public TestsType getTests() {
        return tests;
    }

    public void setTests(TestsType value) {
        this.tests = value;
    }

}
