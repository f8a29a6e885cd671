/*
 * Holds two checksum strings for one file, the given one and the one actually computed, written as
 * givenchecksum and then actualchecksum child elements. This type only stores them and does no
 * comparison.
 */
package eu.britevex.esub.validator.xml.preprocess;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ChecksumType", propOrder = {
    "givenchecksum",
    "actualchecksum"
})
public class ChecksumType {

    // The schema marks both elements as required, but the setters accept null and nothing here
    // checks them.
    @XmlElement(required = true)
    protected String givenchecksum;
    @XmlElement(required = true)
    protected String actualchecksum;

    public String getGivenchecksum() {
        return givenchecksum;
    }

    public void setGivenchecksum(String value) {
        this.givenchecksum = value;
    }

    public String getActualchecksum() {
        return actualchecksum;
    }

    public void setActualchecksum(String value) {
        this.actualchecksum = value;
    }

}
