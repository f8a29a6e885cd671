/*
 * Carries the outcome of installing bundled test configurations: a success flag, a reason text and
 * the names of the configurations that were set up. Both constructors start with an empty list, so
 * addTestConfig works at once; success defaults to false and reason to "".
 */
package eu.britevex.esub.validator.utils.update;

import java.util.ArrayList;
import java.util.List;

public class InstallTestResult {

	private List<String> testConfigs;
	private boolean success = false;
	private String reason = "";
	
	public InstallTestResult(boolean succes, String reason) {
		super();
		this.success = succes;
		this.reason = reason;
		testConfigs = new ArrayList<String>();
	}

	public InstallTestResult() {
		testConfigs = new ArrayList<String>();
	}

	public List<String> getTestConfigs() {
		return testConfigs;
	}

	/**
	 * Replaces the list with the caller's own list object.
	 */
	public void setTestConfigs(ArrayList<String> testConfigs) {
		this.testConfigs = testConfigs;
	}

	public void addTestConfig(String name) {
		this.testConfigs.add(name);
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
