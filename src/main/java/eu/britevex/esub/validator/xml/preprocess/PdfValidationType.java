/*
 * Result of validating one PDF: a required output-mode attribute plus the list of rules that
 * failed, written as failedrule elements.
 */
package eu.britevex.esub.validator.xml.preprocess;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PdfValidationType", propOrder = {
    "failedrule"
})
public class PdfValidationType {

    @XmlElement(required = true)
    protected List<FailedRuleType> failedrule;
    // The enum is written with its @XmlEnumValue strings, verbose or condensed.
    @XmlAttribute(name = "output-mode", required = true)
    protected PdfValidationOutputModeType outputMode;

    // Creates the list on first call and returns the live list, so failed rules are added through
    // it. An empty list means no failedrule elements are written.
    public List<FailedRuleType> getFailedrule() {
        if (failedrule == null) {
            failedrule = new ArrayList<>();
        }
        return this.failedrule;
    }

    public PdfValidationOutputModeType getOutputMode() {
        return outputMode;
    }

    public void setOutputMode(PdfValidationOutputModeType value) {
        this.outputMode = value;
    }

}
