package eu.britevex.esub.validator.xml.testconfig;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 e-Sub! validator basic test definitions.
 <p>
 This type defines the basic elements of tests for the e-Sub! validator.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TestBaseType", propOrder = {
		"name",
		"description",
		"infoUrl",
		"skipCondition"
})
@XmlSeeAlso({TestFileType.class})
public class TestBaseType {

	// propOrder fixes the element order as name, description, info-url, skip-condition. The id is
	// an attribute and is outside that order.
	@XmlElement(required = true)
	protected String name;
	@XmlElement(required = true)
	protected String description;
	// Optional. It is held as a String rather than a URI, so binding does not parse it. It is null
	// when the element is absent.
	@XmlElement(name = "info-url")
	@XmlSchemaType(name = "anyURI")
	protected String infoUrl;
	// Optional and kept as raw text. It is null when the element is absent, and this class never
	// evaluates it.
	@XmlElement(name = "skip-condition")
	protected String skipCondition;
	// Required attribute. ValidatorTest.toString prints it, so an unset id shows as "Test null".
	@XmlAttribute(name = "id", required = true)
	protected String id;

	/**
	 Gets the value of the name property.

	 @return possible object is
	          {@link String }
	 */
	public String getName() {
		return name;
	}

	/**
	 Sets the value of the name property.

	 @param value allowed object is
	              {@link String }
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 Gets the value of the description property.

	 @return possible object is
	          {@link String }
	 */
	public String getDescription() {
		return description;
	}

	/**
	 Sets the value of the description property.

	 @param value allowed object is
	              {@link String }
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 Gets the value of the infoUrl property.

	 @return possible object is
	          {@link String }
	 */
	public String getInfoUrl() {
		return infoUrl;
	}

	/**
	 Sets the value of the infoUrl property.

	 @param value allowed object is
	              {@link String }
	 */
	public void setInfoUrl(String value) {
		this.infoUrl = value;
	}

	/**
	 Gets the value of the skipCondition property.

	 @return possible object is
	          {@link String }
	 */
	public String getSkipCondition() {
		return skipCondition;
	}

	/**
	 Sets the value of the skipCondition property.

	 @param value allowed object is
	              {@link String }
	 */
	public void setSkipCondition(String value) {
		this.skipCondition = value;
	}

	/**
	 Gets the value of the id property.

	 @return possible object is
	          {@link String }
	 */
	public String getId() {
		return id;
	}

	/**
	 Sets the value of the id property.

	 @param value allowed object is
	              {@link String }
	 */
	public void setId(String value) {
		this.id = value;
	}

}
