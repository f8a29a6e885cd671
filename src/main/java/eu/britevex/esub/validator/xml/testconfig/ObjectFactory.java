package eu.britevex.esub.validator.xml.testconfig;

import javax.xml.bind.annotation.XmlRegistry;

/**
 This object contains factory methods for each Java content interface and Java element interface generated in the
 eu.britevex.esub.validator.xml.testconfig package.
 <p>
 An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The
 Java representation of XML content can consist of schema derived interfaces and classes representing the binding of
 schema type definitions, element declarations and model groups.Factory methods for each of these are provided in this
 class.
 */
@XmlRegistry
public class ObjectFactory {


	/**
	 Create a new ValidatorTestConfig instance.
	 */
	public EsubValidatorTestConfig createEsubValidatorTestConfig() {
		// Returns the subclass so callers can cast to ValidatorTestConfig and use scope, version,
		// getId and getTestList.
		return new ValidatorTestConfig();
	}

	/**
	 Create a new IssueCategoriesType instance.
	 */
	public IssueCategoriesType createIssueCategoriesType() {
		return new IssueCategoriesType();
	}

	/**
	 Create a new IssueCategoryType instance.
	 */
	public IssueCategoryType createIssueCategoryType() {
		return new IssueCategoryType();
	}

	/**
	 Create a new TestsType instance.
	 */
	public TestsType createTestsType() {
		return new TestsType();
	}

	/**
	 Create a new TestBaseType instance.
	 */
	public TestBaseType createTestBaseType() {
		// Return the ValidatorTest subclass instead of the plain base type
		return new ValidatorTest();
	}

	/**
	 Create a new TestFileType instance.
	 */
	public TestFileType createTestFileType() {
		// TestFileType already extends ValidatorTest, so no substitution is needed here, unlike in
		// createTestBaseType.
		return new TestFileType();
	}

	/**
	 Create a new TestPreprocessorType instance.
	 */
	public TestPreprocessorType createTestPreprocessorType() {
		return new TestPreprocessorType();
	}

}
