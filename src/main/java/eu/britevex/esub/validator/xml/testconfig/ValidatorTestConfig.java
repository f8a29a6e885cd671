package eu.britevex.esub.validator.xml.testconfig;

import eu.britevex.esub.validator.api.StandardVersion;

import java.util.List;
import java.util.stream.Collectors;

/**
 e-Sub! validator XML test definitions.
 <p>
 This implementation defines the basic elements of tests for the e-Sub! validator.
 */
public class ValidatorTestConfig extends EsubValidatorTestConfig {

	private String scope;
	private StandardVersion version;

	/**
	 Create the java object of a test xml element.
	 */
	public ValidatorTestConfig() {
	}

	/**
	 Gets the id as concatenation of scope and version.

	 @return concatenated id text
	 */
	public String getId() {
		// The id is the scope, an underscore, then the version's string form. Before either is
		// set, the missing part prints as "null", e.g. "null_null".
		return this.scope + "_" + this.version;
	}

	/**
	 Setter for the scope.

	 @param scope scope as String
	 */
	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getScope() {
		return this.scope;
	}

	/**
	 Setter for the version identifier.

	 @param version standard version identifier
	 */
	public void setVersion(StandardVersion version) {
		this.version = version;
	}

	public StandardVersion getVersion() {
		return this.version;
	}

	/**
	 * The cast holds because TestsType binds every element to ValidatorTest or a subclass. The
	 * result is a new list, so changing it leaves the configuration untouched.
	 */
	public List<ValidatorTest> getTestList() {
		return this.tests.testXsdOrTestBackboneOrTestPreprocessor.stream()
		                                                         .map(object -> (ValidatorTest) object)
		                                                         .collect(Collectors.toList());
	}
}
