/*
 * Event topic names for the workbench event broker; each constant's value equals its own name, and
 * the submission opener sends SUBMISSION_PART_BROUGHT_TO_TOP with the part's element id.
 */
package eu.britevex.esub.validator.gui;

public class BrokerEvents {

	public static final String TEST_CONFIG_SELECTED = "TEST_CONFIG_SELECTED";
	public static final String SUBMISSION_PART_BROUGHT_TO_TOP = "SUBMISSION_PART_BROUGHT_TO_TOP";
	public static final String SUBMISSION_PART_RESET_VALIDATION = "SUBMISSION_PART_RESET_VALIDATION";
	public static final String SUBMISSION_PART_RESULT_CHANGED = "SUBMISSION_PART_RESULT_CHANGED";
	public static final String LAST_SUBMISSION_PART_CLOSED = "LAST_SUBMISSION_PART_CLOSED";

}
