package eu.britevex.esub.validator;

import eu.britevex.esub.validator.api.ElectronicSubmissionInfo;
import eu.britevex.esub.validator.api.ValidationIssue;
import eu.britevex.esub.validator.api.exception.ValidatorCoreError;
import eu.britevex.esub.validator.api.exception.ValidatorException;
import eu.britevex.esub.validator.preprocess.Preprocessor;
import eu.britevex.esub.validator.result.ValidationResult;
import eu.britevex.esub.validator.schematron.SchematronHandler;
import eu.britevex.esub.validator.utils.XmlValidator;
import eu.britevex.esub.validator.xml.preprocess.PreprocessResult;
import eu.britevex.esub.validator.xml.preprocess.PreprocessTask;
import eu.britevex.esub.validator.xml.result.SeverityType;
import eu.britevex.esub.validator.xml.testconfig.PreprocessorOutputModeType;
import eu.britevex.esub.validator.xml.testconfig.TestFileType;
import eu.britevex.esub.validator.xml.testconfig.TestPreprocessorType;
import eu.britevex.esub.validator.xml.testconfig.ValidatorTest;
import eu.britevex.esub.validator.xml.testconfig.ValidatorTestConfig;
import eu.britevex.esub.validator.xml.testconfigset.StandardType;
import eu.britevex.esub.validator.xml.testconfigset.ValidatorTestConfigSetItem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Runs one selected test configuration against one submission and reports progress through
 * ValidationEvents. Use one instance per submission, and call init before each new validation.
 */
public class Validator extends ValidationObservable {

	private static final Logger log = LogManager.getLogger(Validator.class);

	// settings
	private ValidatorSettings settings;
	private Path backboneFilePath;
	
	// the submission info object via which a user can access general information
	// about the submission
	private ElectronicSubmissionInfo submissionInfo;

	// access to all available (and applicable) Testconfiguration
	private TestConfigSetManager testConfigSetManager;

	// the TestConfiguration selected to be run
	private ValidatorTestConfigSetItem testConfig;

	private ValidationResult result;

	// inner variables necessary to run the validation
	private Path preprocFilePath;
	private Set<PreprocessTask> preprocTasks;

	// methods that a user can use to run and control the validation process

	/**
	 * A new object of type Validator should be created for every submission.
	 * 
	 * @param standardType the standard of the submission
	 * @param settings application settings
	 * @param backboneFilePath path to the backbone file of the submission
	 */
	public Validator(StandardType standardType, ValidatorSettings settings, Path backboneFilePath) {
		log.debug("Creating Validator for submission {}", backboneFilePath);

		this.settings = settings;
		this.backboneFilePath = backboneFilePath;
		
		this.testConfigSetManager = new TestConfigSetManager(standardType, settings);
		// Throws ESVE_3000 here if the backbone file does not exist.
		this.submissionInfo = ValidatorFactory.getSubmissionInfo(standardType, backboneFilePath);
	}

	/**
	 * Once a Validation object has been created, all Test configurations that are
	 * applicable to the submission can be found using this method.
	 * 
	 * @return List of applicable configurations
	 */
	public List<String> getApplicableTestConfigurations() {
		try {
			// The list is rebuilt on each call. The configurations themselves are read from disk
			// only on first use.
			return this.testConfigSetManager.getAllApplicableTestConfigurations(getSubmissionInfo().getSpecVersion());
		} catch (Exception e) {
			log.error(e);
			throw e;
		}
	}

	/**
	 * @return All Test configurations that have been detected...
	 */
	public Map<String, ValidatorTestConfigSetItem> getAvailableTestConfigurations() {
		return this.testConfigSetManager.getAllAvailableTestConfigurations();
	}
	
	/**
	 * Manually refresh all Test configurations and reread them from xml...
	 */
	public Map<String, ValidatorTestConfigSetItem> refreshAvailableTestConfigurations() {
		return this.testConfigSetManager.refreshAllAvailableTestConfigurations();
	}

	/**
	 * Returns the information about the submission
	 * 
	 * @return submission info
	 */
	public ElectronicSubmissionInfo getSubmissionInfo() {
		return submissionInfo;
	}

	public Path getBackboneFilePath() {
		return backboneFilePath;
	}

	/**
	 * Has to be run after object is created once and must be run after every
	 * validation before restarting a validation with a new configuration.
	 * 
	 * @return the inital result object
	 */
	public ValidationResult init() {
		return init(false);
	}

	/**
	 * Has to be run after object is created once and must be run after every
	 * validation before restarting a validation with a new configuration.
	 * 
	 * @return the inital result object
	 */
	public ValidationResult init(boolean refreshSubmission) {
		if (refreshSubmission) {
			// Rereads the backbone file but keeps the current standard.
			this.submissionInfo = ValidatorFactory.getSubmissionInfo(this.submissionInfo.getStandard(), this.backboneFilePath);
		}
		this.testConfig = null;

		// Clear TestResults inside all TestConfigInstances
		getAvailableTestConfigurations().values().stream().forEach(tc -> {
			
			if (tc.getInnerTestConfig() != null) {
				tc.getInnerTestConfig().getTestList().stream().forEach(tci -> {
					tci.clearResult();
				});
			}
		});

		this.result = new ValidationResult(settings, this.submissionInfo);

		// initialize the new result object
		this.result.init();

		return this.result;
	}

	public ValidationResult validate(String testConfigId) {

		// make sure we are started
		if (this.result == null) {
			// Only the first run initializes itself. Later runs without init reuse and extend the
			// same result.
			this.init();
		}

		log.debug("Applicable TC: {}", getApplicableTestConfigurations().toString());

		// An id that exists but is obsolete or not for this spec version is rejected just like an
		// unknown id.
		if (!getApplicableTestConfigurations().contains(testConfigId)) {
			throw new ValidatorException(ValidatorCoreError.ESVE_4000_VALIDATOR_NO_APPLICABLE_TESTCONFIG, testConfigId);
		}

		// find testconfig in config store
		this.testConfig = getAvailableTestConfigurations().get(testConfigId);

		log.debug("Running validation for {}, {}", backboneFilePath, testConfig);

		try {
			// check if preprocessor needs to be started
			checkAndRunPreprocessor();
		
			log.debug("Start to perform Tests");
			statusChanged(ValidationEvents.START);

			performTests();

		} catch (Exception e) {
			// Failures are returned rather than thrown. The end result is not added, and observers
			// get ERROR instead of FINISH.
			this.result.setExecutionError(e);
			log.error("There was an error while processing the tests. Message: {}", e.getMessage());
			log.error(e);
			statusChanged(ValidationEvents.ERROR);
			return this.result;
		}

		this.result.addEndResult();
		// Failed count is performed minus passed: for example, 10 performed and 7 passed logs 3
		// failed.
		log.debug("Finished testing with {} passed tests, {} skipped tests, {} failed tests, {} warnings and {} errors.",
				this.result.getPassedCount(), this.result.getSkippedCount(),
				(this.result.getPerformedTests().size() - this.result.getPassedCount()), this.result.getWarningCount(),
				this.result.getErrorCount());
		statusChanged(ValidationEvents.FINISH);

		return this.result;
	}

	private void performTests() throws Exception {
		
		result.addValidation(this.testConfig);
		
		ValidatorTestConfig tc = this.testConfig.getInnerTestConfig();

		log.debug("Entering Testset '{}'", tc.getId());
		
		result.addIssueCategories(tc.getIssueCategories().getIssueCategory());
		
		// Tests run in list order, so a skip condition only sees issues already in the result.
		// Preprocessor tests read the file that checkAndRunPreprocessor wrote earlier.
		for (ValidatorTest t : tc.getTestList()) {
			
			if (shouldSkipTest(t)) {
				result.addSkippedTest(tc.getId(), t);
				
			} else {
				
				log.debug("Starting Test '{}'", t.getName());
			
				switch (t.getTestType()) {
					case "Backbone":
						performSchematronTest(tc.getId(), t, this.backboneFilePath);
						break;
					case "Preprocessor":
						performSchematronTest(tc.getId(), t, this.preprocFilePath);
						break;
					case "XSD":
						performXsdCheck(tc.getId(), t, this.backboneFilePath);
						break;
					default:
						// An unknown type does not abort the run. It is recorded as a test with
						// one ERROR issue.
						log.warn("Test {} does not match the specified values for rule-type, not performed.", t.getId());
						List<ValidationIssue> issArr = new ArrayList<ValidationIssue>();
						issArr.add(
								new ValidationIssue(t.getId(), "-1", "", "TestConfiguration RuleType", "The rule type '" + t.getTestType() + "' is not valid. Test was not executed.",
								SeverityType.ERROR, "Use a valid rule type in your test configuration"));
						result.addTest(tc.getId(), t, issArr);
						break;
				}
			}
			
			
			// Also sent for skipped tests, so observers get one event per listed test.
			statusChanged(ValidationEvents.PERFORMED_TEST);
		}
	}
	
	
	private boolean shouldSkipTest(ValidatorTest test) {
		
		if (test.getSkipCondition() == null) {
			return false;
		} else {
			// The skip condition is a regular expression that must match a whole issue category.
			// One matching category from any recorded issue is enough to skip.
			return result.getOccurredIssues().values().stream()
				.flatMap(vel -> vel.stream())
				.map(ve -> ve.getCategory())
				.distinct()
				.anyMatch(veCat -> veCat.matches(test.getSkipCondition()));
		}
		
	}

	private void performSchematronTest(String testConfigId, ValidatorTest t, Path targetFilePath) {
		Path testFilePath = Paths.get(this.testConfig.getSourceFilePath());
		// The rule file sits next to the configuration file. For example, ruleFile "checks" with
		// /tc/set/config.xml gives /tc/set/checks.sch. The cast requires the test to be a
		// TestFileType.
		Path schematronRuleFilePath = Paths.get(testFilePath.getParent().toString(), ((TestFileType) t).getRuleFile() + ".sch");
		List<ValidationIssue> issues = SchematronHandler.evaluateRules(t.getId(), targetFilePath, schematronRuleFilePath,
				this.settings.getOutputSchematronXSLTResult(), this.settings.getOutputSchematronSVRLResult(),
				result.getResultFilesPath(), result.getFilePrefix());
		result.addTest(testConfigId, t, issues);
	}

	/*
	 * Runs the check if the XMLs are valid to their xsd
	 */
	private void performXsdCheck(String testConfigId, ValidatorTest t, Path targetFilePath) {
		log.debug("Start xml against xsd check");	
		//no need for a schematron file so no checking whether it exists
		List<ValidationIssue> issues = XmlValidator.validate(t.getId(), targetFilePath);
		result.addTest(testConfigId, t, issues);
	}

	/*
	 * Runs preprocessor on the submission to create a predefined Xml if needed.
	 */
	private void checkAndRunPreprocessor() {
		log.debug("Check if preprocessor is needed");
		if (isPreProcNeeded()) {
			log.debug("Preprocessor is needed");
			statusChanged(ValidationEvents.PREPROCESSOR_START);
			Preprocessor preproc = ValidatorFactory.getPreprocessor(this.submissionInfo, preprocTasks);
			PreprocessResult preprocResult = preproc.preprocess(this);

			try {
				// createFile fails if the file already exists, and that failure surfaces as
				// ESVE_2300.
				this.preprocFilePath = Files
						.createFile(result.getResultFilesPath().resolve(result.getFilePrefix() + "."
								+ this.settings.getPreprocessFilename() + ".xml"));
				// Removed when the JVM exits.
				this.preprocFilePath.toFile().deleteOnExit();
			} catch (Exception e) {
				throw new ValidatorException(ValidatorCoreError.ESVE_2300_PREPROCESS_DIRS, e, e.getMessage());
			}

			preprocResult.saveToFile(this.preprocFilePath);
			result.addPreProcInfo(preprocResult, this.preprocFilePath);
		} else {
			log.debug("Preprocessor is not needed");
			// Called with nulls so the result still records that no preprocessing ran.
			result.addPreProcInfo(null, null);
		}
	}

	/**
	 * Rebuilds preprocTasks as a side effect, which checkAndRunPreprocessor relies on. Each
	 * category keeps at most one task: a VERBOSE task already present wins, otherwise the later
	 * test's mode replaces the earlier one. A Preprocessor test without a category still sets need
	 * to true but adds no task.
	 */
	private boolean isPreProcNeeded() {
		boolean need = false;

		this.preprocTasks = new HashSet<PreprocessTask>();
		for (ValidatorTest t : this.testConfig.getInnerTestConfig().getTestList()) {
			if ("Preprocessor".equals(t.getTestType())) {
				// Preprocessor is needed
				need = true;
				TestPreprocessorType test = (TestPreprocessorType) t;

				if (test.getCategory() != null) {
					// find a task that might already be existing
					Optional<PreprocessTask> existingTask = this.preprocTasks.stream().filter(
							exTask -> exTask.getCategory().equals(test.getCategory())
									&& exTask.getOutputMode().equals(PreprocessorOutputModeType.VERBOSE))
							.findAny();

					if (existingTask.isPresent()) {
						// skip this task, will be executed already
						continue;
					}

					// create a new Preprocessor Task
					PreprocessTask task = new PreprocessTask(test.getCategory(), test.getOutputMode());
					// if there is a preprocesstask with same category but in an inferior output mode, 
					// remove it from list and add the task with the better mode.
					this.preprocTasks.removeIf(exTask -> exTask.getCategory().equals(test.getCategory()));
					this.preprocTasks.add(task);
				}
			}
		}

		return need;
	}

	public ValidatorSettings getSettings() {
		return settings;
	}

	/**
	 * The config set manager keeps the settings passed at construction.
	 */
	public void setSettings(ValidatorSettings settings) {
		this.settings = settings;
	}

}
