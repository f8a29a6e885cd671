package eu.britevex.esub.validator.xml.testconfig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 e-Sub! validator tests.
 <p>
 This type defines the collection of tests for the e-Sub! validator.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TestsType", propOrder = {
		"testXsdOrTestBackboneOrTestPreprocessor"
})
public class TestsType {

	// One list keeps all three test kinds in document order. The element name picks the class:
	// test-xsd gives ValidatorTest, test-backbone gives TestFileType, and test-preprocessor gives
	// TestPreprocessorType. Every entry is therefore a ValidatorTest, which the cast in
	// ValidatorTestConfig.getTestList depends on.
	@XmlElements({
			@XmlElement(name = "test-xsd", type = ValidatorTest.class),
			@XmlElement(name = "test-backbone", type = TestFileType.class),
			@XmlElement(name = "test-preprocessor", type = TestPreprocessorType.class)
	})
	protected List<TestBaseType> testXsdOrTestBackboneOrTestPreprocessor;

	/**
	 Gets the value of the testXsdOrTestBackboneOrTestPreprocessor property.
	 <p>
	 This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
	 the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
	 the testXsdOrTestBackboneOrTestPreprocessor property.
	 <p>
	 For example, to add a new item, do as follows:
	 <pre>
	    getTestXsdOrTestBackboneOrTestPreprocessor().add(newItem);
	 </pre>
	 <p>
	 Objects of the following type(s) are allowed in the list {@link ValidatorTest } {@link TestFileType
	 }
	 {@link TestPreprocessorType }
	 */
	public List<TestBaseType> getTestXsdOrTestBackboneOrTestPreprocessor() {
		// Created on first access, so an empty tests element yields an empty list rather than
		// null.
		if (testXsdOrTestBackboneOrTestPreprocessor == null) {
			testXsdOrTestBackboneOrTestPreprocessor = new ArrayList<TestBaseType>();
		}
		return this.testXsdOrTestBackboneOrTestPreprocessor;
	}

}
