/*
 * Operating system details of a validation run, written as the elements name, version,
 * architecture and user in that order.
 */
package eu.britevex.esub.validator.xml.result;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The operating system the validation ran on.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OSInfoType", propOrder = {
    "name",
    "version",
    "architecture",
    "user"
})
public class OSInfoType {

    // Each field is optional in the output: a null field produces no element.
    protected String name;
    protected String version;
    protected String architecture;
    protected String user;

    public void setName(String value) {
        this.name = value;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public void setArchitecture(String value) {
        this.architecture = value;
    }

    public void setUser(String value) {
        this.user = value;
    }

}
