/*
 * The three severities of an issue, bound to the XML values error, warning and info.
 */
package eu.britevex.esub.validator.xml.result;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The severity of an issue; a Schematron rule gives it as its role.
 */
@XmlType(name = "SeverityType")
@XmlEnum
public enum SeverityType {

    @XmlEnumValue("error")
    ERROR("error"),
    @XmlEnumValue("warning")
    WARNING("warning"),
    @XmlEnumValue("info")
    INFO("info");

    private final String value;

    SeverityType(String v) {
        value = v;
    }

    /**
     * Maps a text to a constant by exact, case-sensitive match. "warning" gives WARNING, but
     * "Warning" or null throws IllegalArgumentException.
     */
    public static SeverityType fromValue(String v) {
        for (SeverityType c : SeverityType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
