package eu.britevex.esub.validator.xml.testconfigset;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}test-standard" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "testStandard"
})
@XmlRootElement(name = "esub-validator-test-config-set")
public class EsubValidatorTestConfigSet {

    // Each unmarshalled test-standard is created as TestStandardEx, which copies its standard name
    // onto its test configurations whenever they are read.
    @XmlElement(name = "test-standard", required = true, type = TestStandardEx.class)
    protected List<TestStandard> testStandard;

    /**
     * Gets the value of the testStandard property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the testStandard property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getTestStandard().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link TestStandard }
     * 
     * 
     * 
     * @return the value of the testStandard property
     */
    public List<TestStandard> getTestStandard() {
        // Created on first access, so callers never get null. With no entries they get an empty
        // list, and items they add go into this object.
        if (testStandard == null) {
            testStandard = new ArrayList<TestStandard>();
        }
        return this.testStandard;
    }

}
