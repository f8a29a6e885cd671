package eu.britevex.esub.validator.xml.testconfig;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 e-Sub! validator basic preprocessor test definitions.
 <p>
 This type defines the basic elements of preprocessor tests for the e-Sub! validator.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TestPreprocessorType", propOrder = {
		"category",
		"outputMode"
})
public class TestPreprocessorType
		extends TestFileType {

	// Without @XmlElement the element name defaults to "category". Its text maps through the
	// enum's XmlEnumValue names, such as "dir-files".
	@XmlSchemaType(name = "string")
	protected PreprocessorCategoryType category;
	// Optional and null when output-mode is absent. As a subclass of TestFileType, a preprocessor
	// test still requires rule-file.
	@XmlElement(name = "output-mode")
	@XmlSchemaType(name = "string")
	protected PreprocessorOutputModeType outputMode;

	/**
	 Gets the value of the category property.

	 @return possible object is
	          {@link PreprocessorCategoryType }
	 */
	public PreprocessorCategoryType getCategory() {
		return category;
	}

	/**
	 Sets the value of the category property.

	 @param value allowed object is
	              {@link PreprocessorCategoryType }
	 */
	public void setCategory(PreprocessorCategoryType value) {
		this.category = value;
	}

	/**
	 Gets the value of the outputMode property.

	 @return possible object is
	          {@link PreprocessorOutputModeType }
	 */
	public PreprocessorOutputModeType getOutputMode() {
		return outputMode;
	}

	/**
	 Sets the value of the outputMode property.

	 @param value allowed object is
	              {@link PreprocessorOutputModeType }
	 */
	public void setOutputMode(PreprocessorOutputModeType value) {
		this.outputMode = value;
	}

}
