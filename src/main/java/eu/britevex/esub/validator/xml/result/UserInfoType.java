package eu.britevex.esub.validator.xml.result;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The user who ran the validation, as given in the settings.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserInfoType", propOrder = {
    "name",
    "organization",
    "contact"
})
public class UserInfoType {

    protected String name;
    protected String organization;
    protected String contact;

    public void setName(String value) {
        this.name = value;
    }

    public void setOrganization(String value) {
        this.organization = value;
    }

    public void setContact(String value) {
        this.contact = value;
    }

}
