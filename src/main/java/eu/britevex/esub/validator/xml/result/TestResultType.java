/*
 * The three outcomes of a test, bound to the XML values passed, failed and skipped.
 */
package eu.britevex.esub.validator.xml.result;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The result of a test.
 */
@XmlType(name = "TestResultType")
@XmlEnum
public enum TestResultType {

    @XmlEnumValue("passed")
    PASSED("passed"),
    @XmlEnumValue("failed")
    FAILED("failed"),
    @XmlEnumValue("skipped")
    SKIPPED("skipped");

    private final String value;

    TestResultType(String v) {
        value = v;
    }

    /**
     * Returns the XML value, so SKIPPED gives "skipped". This enum has no reverse lookup from
     * text.
     */
    public String value() {
        return value;
    }

}
