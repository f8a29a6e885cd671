package eu.britevex.esub.validator.xml.testconfigset;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for StandardType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="StandardType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="CADDY-xml"/>
 *     &lt;enumeration value="GHSTS"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 * 
 */
@XmlType(name = "StandardType")
@XmlEnum
public enum StandardType {

    /**
     * Only CADDY_XML needs an explicit XML value. GHSTS uses its constant name, which is already
     * the same as its XML value.
     */
    @XmlEnumValue("CADDY-xml")
    CADDY_XML("CADDY-xml"), GHSTS("GHSTS");

    private final String value;

    StandardType(String v) {
        value = v;
    }

    /**
     * Returns the XML spelling. The reader also uses it as a folder name.
     */
    public String value() {
        return value;
    }

    /**
     * The match is exact and case-sensitive. An unknown value or null throws
     * IllegalArgumentException.
     */
    public static StandardType fromValue(String v) {
        for (StandardType c : StandardType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
