/*
 * Output mode for PDF validation results, mapped to the lowercase strings verbose and condensed in
 * XML. fromValue turns such a string back into a constant.
 */
package eu.britevex.esub.validator.xml.preprocess;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "PdfValidationOutputModeType")
@XmlEnum
public enum PdfValidationOutputModeType {

    @XmlEnumValue("verbose")
    VERBOSE("verbose"),
    @XmlEnumValue("condensed")
    CONDENSED("condensed");
    private final String value;

    PdfValidationOutputModeType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Compares exactly, case included: "verbose" gives VERBOSE, while "Verbose" or null matches
     * nothing and ends in IllegalArgumentException carrying the input.
     */
    public static PdfValidationOutputModeType fromValue(String v) {
        for (PdfValidationOutputModeType c : PdfValidationOutputModeType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
