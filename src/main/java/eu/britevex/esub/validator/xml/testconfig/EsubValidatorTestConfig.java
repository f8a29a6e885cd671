package eu.britevex.esub.validator.xml.testconfig;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 e-Sub! validator test config.
 <p>
 This type defines the elements of the test configuration for the e-Sub! validator.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"tests",
		"issueCategories"
})
@XmlRootElement(name = "esub-validator-test-config")
public class EsubValidatorTestConfig {

	// Fields are bound directly, and propOrder requires tests to come before issue-categories in
	// the document.
	@XmlElement(required = true)
	protected TestsType tests;
	// The XML name is "issue-categories", not the field name, so this annotation must match the
	// schema element.
	@XmlElement(name = "issue-categories", required = true)
	protected IssueCategoriesType issueCategories;

	/**
	 Defines the tests for the e-Sub! validator.

	 @return possible object is
	          {@link TestsType }
	 */
	public TestsType getTests() {
		return tests;
	}

	/**
	 Sets the value of the tests property.

	 @param value allowed object is
	              {@link TestsType }
	 */
	public void setTests(TestsType value) {
		this.tests = value;
	}

	/**
	 Defines the issue categories for the e-Sub! validator.

	 @return possible object is
	          {@link IssueCategoriesType }
	 */
	public IssueCategoriesType getIssueCategories() {
		return issueCategories;
	}

	/**
	 Sets the value of the issueCategories property.

	 @param value allowed object is
	              {@link IssueCategoriesType }
	 */
	public void setIssueCategories(IssueCategoriesType value) {
		this.issueCategories = value;
	}


}
