package eu.britevex.esub.validator.xml.testconfig;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 e-Sub! validator basic file level test definitions.
 <p>
 This type defines the basic elements of file level tests for the e-Sub! validator.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TestFileType", propOrder = {
		"ruleFile"
})
@XmlSeeAlso({TestPreprocessorType.class})
public class TestFileType
		extends ValidatorTest {

	// This class extends ValidatorTest, so file-level tests also carry the done flag and result.
	// getTestType reports them as Backbone. rule-file follows the inherited elements.
	@XmlElement(name = "rule-file", required = true)
	protected String ruleFile;

	/**
	 Gets the value of the ruleFile property.

	 @return possible object is
	          {@link String }
	 */
	public String getRuleFile() {
		return ruleFile;
	}

	/**
	 Sets the value of the ruleFile property.

	 @param value allowed object is
	              {@link String }
	 */
	public void setRuleFile(String value) {
		this.ruleFile = value;
	}

}
