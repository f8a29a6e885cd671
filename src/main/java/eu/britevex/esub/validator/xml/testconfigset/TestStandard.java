package eu.britevex.esub.validator.xml.testconfigset;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for TestStandard complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TestStandard">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}test-config" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{}StandardType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TestStandard", propOrder = {
    "testConfig"
})
public class TestStandard {

    // Entries are unmarshalled as ValidatorTestConfigSetItem. The casts in TestStandardEx and
    // ValidatorTestConfigSet depend on this, so only that type may be added.
    @XmlElement(name = "test-config", required = true, type = ValidatorTestConfigSetItem.class)
    protected List<TestConfiguration> testConfig;
    @XmlAttribute(name = "name", required = true)
    protected StandardType name;

    /**
     * Gets the value of the testConfig property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the testConfig property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getTestConfig().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link TestConfiguration }
     * 
     * 
     * 
     * @return the value of the testConfig property
     */
    public List<TestConfiguration> getTestConfig() {
        // Created on first access, so this method never returns null.
        if (testConfig == null) {
            testConfig = new ArrayList<TestConfiguration>();
        }
        return this.testConfig;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link StandardType }
     * 
     */
    public StandardType getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *            allowed object is {@link StandardType }
     * 
     */
    public void setName(StandardType value) {
        this.name = value;
    }

}
