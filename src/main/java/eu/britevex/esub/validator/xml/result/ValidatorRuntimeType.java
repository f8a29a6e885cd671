package eu.britevex.esub.validator.xml.result;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The validator that ran the validation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidatorRuntimeType", propOrder = {
    "name",
    "version",
    "provider"
})
public class ValidatorRuntimeType {

    protected String name;
    protected String version;
    protected String provider;

    public void setName(String value) {
        this.name = value;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public void setProvider(String value) {
        this.provider = value;
    }

}
