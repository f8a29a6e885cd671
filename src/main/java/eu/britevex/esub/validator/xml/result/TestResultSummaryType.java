/*
 * Counts of passed, failed and skipped tests, all written as attributes of one element with no
 * content.
 */
package eu.britevex.esub.validator.xml.result;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The number of passed, failed and skipped tests.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TestResultSummaryType", propOrder = {

})
public class TestResultSummaryType {

    // Primitive ints, so each count is written as 0 when never set. Nothing here checks the counts
    // against the tests that are listed.
    @XmlAttribute(name = "passed")
    protected int passed;
    @XmlAttribute(name = "failed")
    protected int failed;
    @XmlAttribute(name = "skipped")
    protected int skipped;

    public void setPassed(int value) {
        this.passed = value;
    }

    public void setFailed(int value) {
        this.failed = value;
    }

    public void setSkipped(int value) {
        this.skipped = value;
    }

}
