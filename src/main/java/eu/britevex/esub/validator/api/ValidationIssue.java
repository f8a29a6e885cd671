package eu.britevex.esub.validator.api;

import eu.britevex.esub.validator.xml.result.SeverityType;

/**
 * One issue found by a test of the validation.
 */
public class ValidationIssue {

	private final String testId;
	private final String category;
	private final String context;
	private final String location;
	private final String message;
	private final SeverityType severity;
	private final String diagnostics;

	public ValidationIssue(String testId, String category, String context, String location, String message,
			SeverityType severity, String diagnostics) {
		this.testId = testId;
		this.category = category;
		this.context = context;
		this.location = location;
		this.message = message;
		this.severity = severity;
		this.diagnostics = diagnostics;
	}

	/**
	 * Creates an issue of severity {@link SeverityType#ERROR}.
	 */
	public ValidationIssue(String testId, String category, String context, String location, String message,
			String diagnostics) {
		this(testId, category, context, location, message, SeverityType.ERROR, diagnostics);
	}

	public String getTestId() {
		return testId;
	}

	public String getCategory() {
		return category;
	}

	public String getContext() {
		return context;
	}

	public String getLocation() {
		return location;
	}

	public String getMessage() {
		return message;
	}

	public SeverityType getSeverity() {
		return severity;
	}

	public String getDiagnostics() {
		return diagnostics;
	}

	/**
	 * @return the issue in the column order of the issues table: severity, test id, category, message, recovery hint, location
	 */
	@Override
	public String toString() {
		// Fields are separated by tabs. Null diagnostics and location print as empty cells, while
		// other null fields print as "null". The context is not part of this text, and a tab
		// inside a message shifts the columns after it.
		return severity + "\t" + testId + "\t" + category + "\t" + message + "\t" + (diagnostics != null ? diagnostics : "")
				+ "\t" + (location != null ? location : "");
	}
}
