package eu.britevex.esub.validator.xml.preprocess;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * An exception that stopped the PDF/A validation of a file: its type and message, the stack trace as value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PdfExceptionType", propOrder = {
    "value"
})
public class PdfExceptionType {

    // The stack trace is written as element text. type is a required attribute, and message is
    // omitted when null.
    @XmlValue
    protected String value;
    @XmlAttribute(name = "type", required = true)
    protected String type;
    @XmlAttribute(name = "message")
    protected String message;

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(String value) {
        this.type = value;
    }

    public void setMessage(String value) {
        this.message = value;
    }

}
