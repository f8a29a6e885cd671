package eu.britevex.esub.validator.xml.testconfig;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 e-Sub! validator issue category.
 <p>
 This type defines an issue category by its name, the text is its description.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IssueCategoryType", propOrder = {
		"value"
})
public class IssueCategoryType {

	@XmlValue
	protected String value;
	@XmlAttribute(name = "name", required = true)
	protected String name;

	public String getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

}
