package eu.britevex.esub.validator.xml.testconfig;

import eu.britevex.esub.validator.xml.result.TestResultType;

/**
 e-Sub! validator XML test definitions.
 <p>
 This implementation defines the basic elements of tests for the e-Sub! validator.
 */
public class ValidatorTest extends TestBaseType {

	// Test constants
	public static final String TEST_TYPE_PREPROCESSOR = "Preprocessor";
	/**
	 * These are the exact labels getTestType returns.
	 */
	public static final String TEST_TYPE_BACKBONE = "Backbone";
	public static final String TEST_TYPE_XSD = "XSD";

	// Flag, if a test is already done
	private boolean done;
	// Test result
	private TestResultType result;

	/**
	 Returns true, if this test is done.

	 @return Flag if test is executed, i.e. test result is available
	 */
	public boolean isDone() {
		return done;
	}

	/**
	 Mark test as done.

	 @param done Test is (not) done
	 */
	public void setDone(boolean done) {
		this.done = done;
	}

	/**
	 Returns true, if test has passed.

	 @return Result is true, if test has passed
	 */
	public boolean isPassed() {
		// Comparing from the constant side means a missing result reads as not passed instead of
		// throwing.
		return TestResultType.PASSED.equals(result);
	}

	/**
	 Checks, if test has been skipped.

	 @return the test has been skipped
	 */
	public boolean isSkipped() {
		return TestResultType.SKIPPED.equals(result);
	}

	/**
	 Gets the test result.

	 @return the test result
	 */
	public TestResultType getResult() {
		return result;
	}

	/**
	 Sets the test result.

	 @param result The test result to set
	 */
	public void setResult(TestResultType result) {
		this.result = result;
	}

	/**
	 Create the java object of a test xml element.
	 */
	public ValidatorTest() {
	}

	/**
	 Gets the type of the current test: xsd|backbone|preprocessor.

	 @return Type of test as text
	 */
	public String getTestType() {
		// The order matters. TestPreprocessorType extends TestFileType, so checking TestFileType
		// first would report preprocessor tests as Backbone. Everything else, such as a plain
		// test-xsd entry, is XSD.
		if (this instanceof TestPreprocessorType) {
			return TEST_TYPE_PREPROCESSOR;
		}
		if (this instanceof TestFileType) {
			return TEST_TYPE_BACKBONE;
		}

		return TEST_TYPE_XSD;
	}

	/**
	 Get as a string representation.
	 */
	@Override
	public String toString() {
		return "Test " + id;
	}

	/**
	 Clear test result.
	 */
	public void clearResult() {
		// Both are reset together, so isDone, isPassed and isSkipped all return false afterwards.
		done = false;
		result = null;
	}

}
