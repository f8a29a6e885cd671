package eu.britevex.esub.validator.xml.testconfigset;

import eu.britevex.esub.validator.api.StandardVersion;
import eu.britevex.esub.validator.xml.StandardVersionAdapter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for TestConfiguration complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TestConfiguration">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="status" type="{}StatusType"/>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="standard-min" type="{}StandardVersion"/>
 *         &lt;element name="standard-max" type="{}StandardVersion"/>
 *         &lt;element name="info-url" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="md5" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *       &lt;attribute name="scope" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="version" use="required" type="{}StandardVersion" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TestConfiguration", propOrder = {
    "status", "name", "description", "standardMin", "standardMax", "infoUrl", "md5"
})
public class TestConfiguration {

    // Fields are protected so that ValidatorTestConfigSetItem can read them directly in its range
    // check and toString.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected StatusType status;
    @XmlElement(required = true)
    protected String name;
    @XmlElement(required = true)
    protected String description;
    // The element holds a string that StandardVersionAdapter converts to a StandardVersion. This
    // gives the inclusive lower bound of the applicable standard versions.
    @XmlElement(name = "standard-min", type = String.class)
    @XmlJavaTypeAdapter(StandardVersionAdapter.class)
    protected StandardVersion standardMin;
    // This is the inclusive upper bound, converted the same way. Null means there is no upper
    // limit.
    @XmlElement(name = "standard-max", type = String.class)
    @XmlJavaTypeAdapter(StandardVersionAdapter.class)
    protected StandardVersion standardMax;
    @XmlElement(name = "info-url")
    protected String infoUrl;
    // Required by the binding. It is neither checked nor printed by the shown code.
    @XmlElement(required = true)
    protected String md5;
    // Scope and version together form the item id, and the reader uses that id as a folder name.
    // Changing either value moves the expected data location.
    @XmlAttribute(name = "scope", required = true)
    protected String scope;
    @XmlAttribute(name = "version", required = true)
    @XmlJavaTypeAdapter(StandardVersionAdapter.class)
    protected StandardVersion version;

    /**
     * Gets the value of the status property.
     * 
     * @return possible object is {@link StatusType }
     * 
     */
    public StatusType getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *            allowed object is {@link StatusType }
     * 
     */
    public void setStatus(StatusType value) {
        this.status = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the standardMin property.
     * 
     * @return possible object is {@link StandardVersion }
     * 
     */
    public StandardVersion getStandardMin() {
        return standardMin;
    }

    /**
     * Sets the value of the standardMin property.
     * 
     * @param value
     *            allowed object is {@link StandardVersion }
     * 
     */
    public void setStandardMin(StandardVersion value) {
        this.standardMin = value;
    }

    /**
     * Gets the value of the standardMax property.
     * 
     * @return possible object is {@link StandardVersion }
     * 
     */
    public StandardVersion getStandardMax() {
        return standardMax;
    }

    /**
     * Sets the value of the standardMax property.
     * 
     * @param value
     *            allowed object is {@link StandardVersion }
     * 
     */
    public void setStandardMax(StandardVersion value) {
        this.standardMax = value;
    }

    /**
     * Gets the value of the infoUrl property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getInfoUrl() {
        return infoUrl;
    }

    /**
     * Sets the value of the infoUrl property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setInfoUrl(String value) {
        this.infoUrl = value;
    }

    /**
     * Gets the value of the md5 property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getMd5() {
        return md5;
    }

    /**
     * Sets the value of the md5 property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setMd5(String value) {
        this.md5 = value;
    }

    /**
     * Gets the value of the scope property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getScope() {
        return scope;
    }

    /**
     * Sets the value of the scope property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setScope(String value) {
        this.scope = value;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return possible object is {@link StandardVersion }
     * 
     */
    public StandardVersion getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *            allowed object is {@link StandardVersion }
     * 
     */
    public void setVersion(StandardVersion value) {
        this.version = value;
    }

}
