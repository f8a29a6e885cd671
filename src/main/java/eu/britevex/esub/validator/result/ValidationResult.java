package eu.britevex.esub.validator.result;

import eu.britevex.esub.validator.ValidatorSettings;
import eu.britevex.esub.validator.api.ElectronicSubmissionInfo;
import eu.britevex.esub.validator.api.ValidationIssue;
import eu.britevex.esub.validator.api.exception.ValidatorCoreError;
import eu.britevex.esub.validator.api.exception.ValidatorException;
import eu.britevex.esub.validator.utils.TransformationHandler;
import eu.britevex.esub.validator.xml.preprocess.PreprocessResult;
import eu.britevex.esub.validator.xml.result.EnvironmentType;
import eu.britevex.esub.validator.xml.result.EsubValidatorResult;
import eu.britevex.esub.validator.xml.result.IssueDetailsEntryType;
import eu.britevex.esub.validator.xml.result.IssueSummaryEntryType;
import eu.britevex.esub.validator.xml.result.IssueSummaryType;
import eu.britevex.esub.validator.xml.result.OSInfoType;
import eu.britevex.esub.validator.xml.result.ObjectFactory;
import eu.britevex.esub.validator.xml.result.SeverityType;
import eu.britevex.esub.validator.xml.result.SubmissionType;
import eu.britevex.esub.validator.xml.result.TestConfigType;
import eu.britevex.esub.validator.xml.result.TestResultSummaryType;
import eu.britevex.esub.validator.xml.result.TestResultType;
import eu.britevex.esub.validator.xml.result.TestType;
import eu.britevex.esub.validator.xml.result.ValidationType;
import eu.britevex.esub.validator.xml.result.ValidatorRuntimeType;
import eu.britevex.esub.validator.xml.testconfig.IssueCategoryType;
import eu.britevex.esub.validator.xml.testconfig.TestFileType;
import eu.britevex.esub.validator.xml.testconfig.TestPreprocessorType;
import eu.britevex.esub.validator.xml.testconfig.ValidatorTest;
import eu.britevex.esub.validator.xml.testconfigset.TestConfiguration;
import eu.britevex.esub.validator.xml.testconfigset.ValidatorTestConfigSetItem;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class holding all results of a complete validation.
 *
 */
public class ValidationResult {

	protected static final Logger log = LogManager.getLogger(ValidationResult.class);

	/**
	 * Settings of the validator
	 */
	private ValidatorSettings settings;
	/**
	 * The submission that has been validated
	 */
	private ElectronicSubmissionInfo submissionInfo;

	/**
	 * The test configuration that has been used for validation.
	 */
	private TestConfiguration testConfig;

	/**
	 * The path to the folder for the result files.
	 */
	private Path resultFilesPath;
	
	
	/**
	 * The result of the pre-processing of the submission.
	 */
	private PreprocessResult preprocessResult;
	/**
	 * The path to the generated pre-processed file.
	 */
	private Path preProcFilePath;

	/**
	 * Number of passed tests.
	 */
	private int passedCount = 0;

	/**
	 * Number of skipped tests.
	 */
	private int skippedCount = 0;

	/**
	 * Number of warnings that occurred in the entire validation
	 */
	private int warningCount = 0;
	/**
	 * Number of errors that occured in the entire validation
	 */
	private int errorCount = 0;
	/**
	 * Number of infos that occurred in the entire validation
	 */
	private int infoCount = 0;
	/**
	 * The categories for the issues that occurred
	 */
	private List<IssueCategoryType> issueCategories = new ArrayList<>();

	/**
	 * maps testIds to testsetIds which has been performed with the current
	 * testset
	 */
	private HashMap<String, String> performedTests = new HashMap<>();
	/**
	 * List of issues that occured for each test
	 */
	private HashMap<String, List<ValidationIssue>> occurredIssues = new HashMap<>();

	/**
	 * the final result of the esub vaidator.
	 */
	private EsubValidatorResult result;

	/**
	 * Error thrown in the execution.
	 */
	private Exception executionError;

	/**
	 * Only stores the arguments. init must run before any add or save method, because they all
	 * write into the XML result it creates.
	 */
	public ValidationResult(ValidatorSettings settings, ElectronicSubmissionInfo submissionInfo) {
		this.settings = settings;
		this.submissionInfo = submissionInfo;
	}

	/**
	 * Initializes the validation result. <br>
	 */
	public void init() {

		// The result object must exist before the three setters below write into it.
		ObjectFactory of = new ObjectFactory();
		this.result = of.createEsubValidatorResult();

		// Results go into a subfolder named after the technical name of the submission, and an
		// existing folder is reused.
		this.resultFilesPath = this.settings.getResultFilesPath().resolve(this.submissionInfo.getTechName());
		if (!Files.exists(this.resultFilesPath)) {
			try {
				Files.createDirectories(this.resultFilesPath);
			} catch (IOException e) {
				// If the folder cannot be created, init stops before any result data is set.
				throw new ValidatorException(ValidatorCoreError.ESVE_4099_VALIDATOR_RESULT_FILES, e,
						this.resultFilesPath);
			}
		}

		setValidationDate();
		setEnvironment();
		setSubmission();
	}

	/**
	 * Set validation date
	 */
	private void setValidationDate() {
		ObjectFactory of = new ObjectFactory();
		ValidationType val = of.createValidationType();
		// getFilePrefix later formats this time in the offset stored here.
		GregorianCalendar c = new GregorianCalendar();
		c.setTime(new Date());
		try {
			val.setValidationdate(DatatypeFactory.newInstance().newXMLGregorianCalendar(c));
		} catch (DatatypeConfigurationException e) {
			throw new ValidatorException(ValidatorCoreError.ESVE_0_GENERAL, e, e.getMessage());
		}
		this.result.setValidation(val);
	}

	/**
	 * Set environment of the validator
	 */
	private void setEnvironment() {
		log.debug("Set environment data for validation result");
		ObjectFactory of = new ObjectFactory();
		EnvironmentType env = of.createEnvironmentType();
		env.setUserInfo(this.settings.getUserInfo());
		OSInfoType osInfo = of.createOSInfoType();
		osInfo.setName(System.getProperty("os.name"));
		osInfo.setVersion(System.getProperty("os.version"));
		osInfo.setArchitecture(System.getProperty("os.arch"));
		osInfo.setUser(System.getProperty("user.name"));
		env.setOsInfo(osInfo);
		ValidatorRuntimeType runtimeInfo = of.createValidatorRuntimeType();
		// Manifest values of this package; these are null when the class is not loaded from a jar
		// with such entries.
		Package pkg = ValidationResult.class.getPackage();
		runtimeInfo.setName(pkg.getImplementationTitle());
		runtimeInfo.setVersion(pkg.getImplementationVersion());
		runtimeInfo.setProvider(pkg.getSpecificationVendor());
		env.setValidatorRuntime(runtimeInfo);
		this.result.setEnvironment(env);
	}

	/**
	 * Set Submission data element
	 */
	private void setSubmission() {
		log.debug("Set submission data for validation result");
		ObjectFactory of = new ObjectFactory();
		SubmissionType subInfo = of.createSubmissionType();
		subInfo.setStandardType(this.submissionInfo.getStandard().value());
		// A missing spec version or path is written as the text <not provided> rather than left
		// empty.
		subInfo.setStandardVersion(this.submissionInfo.getSpecVersion() == null ? "<not provided>"
				: this.submissionInfo.getSpecVersion().toString());
		subInfo.setDossierTitle(this.submissionInfo.getDossierTitle());
		subInfo.setTitle(this.submissionInfo.getTitle());
		subInfo.setVersion(this.submissionInfo.getNumber());
		try {
			if (this.submissionInfo.getVersionDate() == null) {
				// No version date given: the epoch is used instead
				GregorianCalendar gcal = GregorianCalendar
						.from(LocalDate.ofEpochDay(0).atStartOfDay(ZoneId.systemDefault()));
				subInfo.setDate(DatatypeFactory.newInstance().newXMLGregorianCalendar(gcal));
			} else {
				// Start of day in the system time zone, so the stored offset depends on the
				// machine.
				GregorianCalendar gcal = GregorianCalendar
						.from(this.submissionInfo.getVersionDate().atStartOfDay(ZoneId.systemDefault()));
				subInfo.setDate(DatatypeFactory.newInstance().newXMLGregorianCalendar(gcal));
			}
		} catch (DatatypeConfigurationException e) {
			throw new ValidatorException(ValidatorCoreError.ESVE_0_GENERAL, e, e.getMessage());
		}
		subInfo.setLocation(this.submissionInfo.getPath() == null ? "<not provided>" : submissionInfo.getPath().toString());
		this.result.setSubmission(subInfo);
	}

	/**
	 * Add information about the pre-processing performed on the submission.
	 * 
	 * @param preprocessResult Results of the preprocessing.
	 * @param filePath         Path to the pre-processed file.
	 */
	public void addPreProcInfo(PreprocessResult preprocessResult, Path filePath) {
		this.preprocessResult = preprocessResult;
		this.preProcFilePath = filePath;
	}

	/**
	 * Adds the test configuration and an empty list of issue details to the
	 * validation of the result.
	 * 
	 * @param testConfig The test configuration used for the validation.
	 */
	public void addValidation(ValidatorTestConfigSetItem testConfig) {
		log.debug("Add validation element to validator-result. Technical Name: {}", testConfig.getName());
		this.testConfig = testConfig;
		ObjectFactory of = new ObjectFactory();
		// Reuses the validation element from init so that its date is kept. A new element is made
		// only if none exists.
		ValidationType val = this.result.getValidation() != null ? this.result.getValidation() : of.createValidationType();
		TestConfigType testConfigInfo = of.createTestConfigType();
		testConfigInfo.setScope(testConfig.getScope());
		testConfigInfo.setVersion(testConfig.getVersion().toString());
		testConfigInfo.setName(testConfig.getName());
		testConfigInfo.setDescription(testConfig.getDescription());
		if (testConfig.getInfoUrl() != null) {
			testConfigInfo.setInfoUrl(testConfig.getInfoUrl());
		}

		// Starts empty test and issue-detail lists. Calling this again drops the tests and issues
		// already added.
		testConfigInfo.setTests(of.createTestsType());
		val.setTestConfiguration(testConfigInfo);

		val.setIssueDetails(of.createIssueDetailsType());
		if (this.result.getValidation() == null) {
			this.result.setValidation(val);
		}
	}

	/**
	 * add test result in the validation
	 * 
	 * @param testSetId
	 * @param test      The {@link ValidatorTest} that has been executed.
	 * @param issues    The list of {@link ValidationIssue}s that occurred when
	 *                  lauching the {@link ValidatorTest}.
	 */
	public void addTest(String testSetId, ValidatorTest test, List<ValidationIssue> issues) {

		// Keyed by test id, so a test added twice counts once in the failed total of addEndResult.
		this.performedTests.put(test.getId(), testSetId);

		test.setDone(true);
		// A test fails only on an ERROR issue. Warnings and infos alone still pass, and an empty
		// issue list passes.
		boolean passed = true;
		for (ValidationIssue iss : issues) {
			if (SeverityType.ERROR.equals(iss.getSeverity())) {
				passed = false;
				break;
			}
		}
		test.setResult(passed ? TestResultType.PASSED : TestResultType.FAILED);
		if (passed)
			this.passedCount++;

		this.occurredIssues.put(test.getId(), issues);
		for (ValidationIssue iss : issues) {
			switch (iss.getSeverity()) {
			case ERROR:
				errorCount++;
				break;
			case INFO:
				infoCount++;
				break;
			case WARNING:
				warningCount++;
				break;
			// Any severity other than ERROR, INFO or WARNING counts as an error.
			default:
				errorCount++;

			}
		}

		ObjectFactory of = new ObjectFactory();
		TestType testDetail = of.createTestType();
		testDetail.setTestId(test.getId());
		testDetail.setTestName(test.getName());
		testDetail.setTestType(test.getTestType() != null ? test.getTestType().toString() : "");
		testDetail.setTestDescription(test.getDescription());
		if (test.getInfoUrl() != null) {
			testDetail.setInfoUrl(test.getInfoUrl());
		}
		testDetail.setTestType(test.getTestType());
		if (test instanceof TestFileType) {
			testDetail.setRuleFile(((TestFileType) test).getRuleFile());
		}

		if (test instanceof TestPreprocessorType) {
			TestPreprocessorType preProcTest = (TestPreprocessorType) test;
			testDetail.setPreprocessorCategory(preProcTest.getCategory() != null ? preProcTest.getCategory().value() : "");
			testDetail.setPreprocessorOutputMode(
					preProcTest.getOutputMode() != null ? preProcTest.getOutputMode().value() : "");
		}

		testDetail.setResult(test.isPassed() ? TestResultType.PASSED : TestResultType.FAILED);
		// Needs addValidation to have run first, because the test and issue-detail lists are
		// created there.
		this.result.getValidation().getTestConfiguration().getTests().getTest().add(testDetail);
		for (ValidationIssue valiss : issues) {
			IssueDetailsEntryType issueDetail = of.createIssueDetailsEntryType();
			issueDetail.setCategory(valiss.getCategory());
			issueDetail.setTestId(test.getId());
			issueDetail.setContext(valiss.getContext());
			// A missing location or missing diagnostics become empty strings.
			issueDetail.setLocation(valiss.getLocation() != null ? valiss.getLocation() : "");
			issueDetail.setDiagnostics(valiss.getDiagnostics() != null ? valiss.getDiagnostics() : "");
			issueDetail.setSeverity(valiss.getSeverity());
			issueDetail.setMessage(valiss.getMessage());
			this.result.getValidation().getIssueDetails().getIssue().add(issueDetail);
		}
	}

	/**
	 * Matches by prefix, and the first configured category whose name starts the issue category
	 * wins, so list order decides between overlapping names. For example, with XML listed before
	 * XML-SCHEMA, an issue category XML-SCHEMA-01 gets the XML description. No match gives an
	 * empty string.
	 */
	private String getCategoryDescription(String categoryName) {
		Optional<IssueCategoryType> catDescription = this.issueCategories.stream()
				.filter(cat -> categoryName.startsWith(cat.getName())).findFirst();
		return catDescription.isPresent() ? catDescription.get().getValue() : "";
	}

	/**
	 * Counted only in skippedCount and not entered in performedTests, so skipped tests never add
	 * to the failed total.
	 */
	public void addSkippedTest(String testsetID, ValidatorTest test) {
		test.setDone(true);
		test.setResult(TestResultType.SKIPPED);
		this.skippedCount++;
		ObjectFactory of = new ObjectFactory();
		TestType testDetail = of.createTestType();
		testDetail.setTestId(test.getId());
		testDetail.setTestName(test.getName());
		testDetail.setTestDescription(test.getDescription());
		testDetail.setTestType(test.getTestType());
		if (test instanceof TestFileType) {
			testDetail.setRuleFile(((TestFileType) test).getRuleFile());
		}

		if (test instanceof TestPreprocessorType) {
			TestPreprocessorType preProcTest = (TestPreprocessorType) test;
			testDetail.setPreprocessorCategory(preProcTest.getCategory() != null ? preProcTest.getCategory().value() : "");
			testDetail.setPreprocessorOutputMode(
					preProcTest.getOutputMode() != null ? preProcTest.getOutputMode().value() : "");
		}

		testDetail.setResult(TestResultType.SKIPPED);
		this.result.getValidation().getTestConfiguration().getTests().getTest().add(testDetail);
	}

	/**
	 * adds summerised test results in the validation
	 */
	public void addEndResult() {
		ObjectFactory of = new ObjectFactory();
		TestResultSummaryType resultSummary = of.createTestResultSummaryType();
		resultSummary.setPassed(this.passedCount);
		resultSummary.setSkipped(this.skippedCount);
		// Failed is derived as performed minus passed, e.g. 10 performed and 7 passed give 3
		// failed.
		resultSummary.setFailed(performedTests.size() - this.passedCount);
		this.result.getValidation().setTestResultSummary(resultSummary);
		IssueSummaryType issueSummary = of.createIssueSummaryType();
		// Counts issue details per exact category, keeping the order in which categories are first
		// seen. Descriptions come from the list given to addIssueCategories.
		for (IssueDetailsEntryType issueDetail : this.result.getValidation().getIssueDetails().getIssue()) {
			Optional<IssueSummaryEntryType> iseOpt = issueSummary.getIssue().stream()
					.filter(ise -> ise.getCategory().equals(issueDetail.getCategory())).findFirst();
			if (iseOpt.isPresent()) {
				iseOpt.get().setCount(iseOpt.get().getCount() + 1);
			} else {
				IssueSummaryEntryType issueSummaryEntry = of.createIssueSummaryEntryType();
				issueSummaryEntry.setCount(1);
				issueSummaryEntry.setCategory(issueDetail.getCategory());
				issueSummaryEntry.setDescription(getCategoryDescription(issueDetail.getCategory()));
				issueSummary.getIssue().add(issueSummaryEntry);
			}
		}
		// Severity totals come from the counters kept by addTest or set through the setters, not
		// from the issue list.
		issueSummary.setInfo(this.infoCount);
		issueSummary.setWarning(this.warningCount);
		issueSummary.setError(this.errorCount);
		this.result.getValidation().setIssueSummary(issueSummary);
	}

	public void saveToFile(final Path outputFilePath) {
		JAXBContext jaxbCtx;
		try {
			// Builds the context from the package of the generated result classes, so that package
			// has to hold their ObjectFactory.
			jaxbCtx = JAXBContext.newInstance(this.result.getClass().getPackage().getName());
			Marshaller marshaller = jaxbCtx.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			// An existing file is overwritten. Any failure, including I/O, is wrapped in a
			// ValidatorException.
			try (OutputStream os = new FileOutputStream(outputFilePath.toFile())) {
				marshaller.marshal(this.result, os);
			}
		} catch (Exception ex) {
			throw new ValidatorException(ValidatorCoreError.ESVE_4100_VALIDATOR_RESULT_SAVING, ex, ex.getMessage());
		}
	}

	/**
	 * Transforms and saves the validator result with the
	 * {@link TransformationHandler} to produce the output in the desired format.
	 * 
	 * @param resultFilePath   The path of the XML validation result.
	 * @param outputFilePath   The file to write to.
	 * @param outputFormat     The format to transform the validation XML to.
	 */
	public void saveToFileWithFormat(final Path resultFilePath, final Path outputFilePath,
			ValidationResultOutputFormat outputFormat) throws Exception {
		log.debug("Save validation result to {}", outputFilePath);
		// Transforms the XML file at resultFilePath, not the result held in memory, so that file
		// has to be written first.
		switch (outputFormat) {
		case HTML:
			try {
				TransformationHandler.transformXMLtoHTML(resultFilePath, outputFilePath);
			} catch (Exception ex) {
				throw new ValidatorException(ValidatorCoreError.ESVE_4110_VALIDATOR_RESULT_SAVING_FORMAT, ex,
						outputFormat, ex.getMessage());
			}
			break;
		case PDF:
			try {
				TransformationHandler.transformXMLtoPDF(resultFilePath, outputFilePath);
			} catch (Exception ex) {
				throw new ValidatorException(ValidatorCoreError.ESVE_4110_VALIDATOR_RESULT_SAVING_FORMAT, ex,
						outputFormat, ex.getMessage());
			}
			break;
		default:
			// Any other format raises an unchecked exception, not a ValidatorException.
			throw new IllegalArgumentException("Output format '" + outputFormat + "' is not supported");
		}
	}

	/**
	 * @return the submissionInfo
	 */
	public ElectronicSubmissionInfo getSubmissionInfo() {
		return submissionInfo;
	}

	/**
	 * @param submissionInfo the submissionInfo to set
	 */
	public void setSubmissionInfo(ElectronicSubmissionInfo submissionInfo) {
		this.submissionInfo = submissionInfo;
	}

	/**
	 * @return the testConfig
	 */
	public TestConfiguration getTestConfig() {
		return testConfig;
	}

	/**
	 * @return The path to the produced pre-processed file.
	 */
	public Path getPreProcFilePath() {
		return preProcFilePath;
	}

	/**
	 * Gets the result of the preprocessed submission.
	 * 
	 * @return Result of the preprocessed submission.
	 */
	public PreprocessResult getPreprocessResult() {
		return preprocessResult;
	}

	/**
	 * Indicates, if a pre-processed result is available and whether the
	 * {@link #getPreProcFilePath} and {@link #getPreprocessResult} should be used.
	 * 
	 * @return {@code true}, if the {@link #getPreProcFilePath} and
	 *         {@link #getPreprocessResult} methods have non-null return values,
	 *         {@code false} else.
	 */
	public boolean isPreprocessResultAvailable() {
		return this.preProcFilePath != null && this.preprocessResult != null;
	}

	/**
	 * @return the passedCount
	 */
	public int getPassedCount() {
		return passedCount;
	}

	/**
	 * @param passedCount the passedCount to set
	 */
	public void setPassedCount(int passedCount) {
		this.passedCount = passedCount;
	}

	/**
	 * @return the skippedCount
	 */
	public int getSkippedCount() {
		return skippedCount;
	}

	/**
	 * @param skippedCount the skippedCount to set
	 */
	public void setSkippedCount(int skippedCount) {
		this.skippedCount = skippedCount;
	}

	/**
	 * @return the warningCount
	 */
	public int getWarningCount() {
		return warningCount;
	}

	/**
	 * @param warningCount the warningCount to set
	 */
	public void setWarningCount(int warningCount) {
		this.warningCount = warningCount;
	}

	/**
	 * @return the errorCount
	 */
	public int getErrorCount() {
		return errorCount;
	}

	/**
	 * @param errorCount the errorCount to set
	 */
	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	/**
	 * @return the infoCount
	 */
	public int getInfoCount() {
		return infoCount;
	}

	/**
	 * @param infoCount the infoCount to set
	 */
	public void setInfoCount(int infoCount) {
		this.infoCount = infoCount;
	}

	/**
	 * @return the performedTests
	 */
	public HashMap<String, String> getPerformedTests() {
		return performedTests;
	}

	/**
	 * @param performedTests the performedTests to set
	 */
	public void setPerformedTests(HashMap<String, String> performedTests) {
		this.performedTests = performedTests;
	}

	/**
	 * @return the occurredIssues
	 */
	public HashMap<String, List<ValidationIssue>> getOccurredIssues() {
		return occurredIssues;
	}

	/**
	 * @param occurredIssues the occurredIssues to set
	 */
	public void setOccurredIssues(HashMap<String, List<ValidationIssue>> occurredIssues) {
		this.occurredIssues = occurredIssues;
	}

	/**
	 * Gets the XML result of the validation.
	 * 
	 * @return XML result of the validation.
	 */
	public EsubValidatorResult getResult() {
		return this.result;
	}

	/**
	 * Sets the categories of issues that occurred in the validation.
	 * 
	 * @param issueCategories The different categories of the validation issues.
	 */
	public void addIssueCategories(List<IssueCategoryType> issueCategories) {
		// Replaces the list rather than adding to it. It must be set before addEndResult for
		// summary descriptions to be filled.
		this.issueCategories = issueCategories;
	}

	/**
	 * Gets any execution error that occurred in the validation.
	 * 
	 * @return The execution error.
	 */
	public Exception getExcutionError() {
		return this.executionError;
	}

	/**
	 * Sets an execution error that occurred in the validation.
	 * 
	 * @param e The execution error.
	 */
	public void setExecutionError(Exception e) {
		this.executionError = e;
	}

	/**
	 * @return the resultFilesPath
	 */
	public Path getResultFilesPath() {
		return resultFilesPath;
	}

	/**
	 * Gets the prefix for generated files of the validation. The prefix is
	 * constructed by the technical name of the submission and the timestamp of
	 * the validation date.
	 * 
	 * @return the prefix of file names.
	 */
	public String getFilePrefix() {
		// Works before init or without a submission, because each missing part falls back to
		// NotProvided.
		String techName = "NotProvided";
		if (this.submissionInfo != null) {
			techName = this.submissionInfo.getTechName();
		}

		String timestamp = "NotProvided";
		if (this.result != null
				&& this.result.getValidation() != null
				&& this.result.getValidation().getValidationdate() != null) {
			
			Calendar calendar = this.result.getValidation().getValidationdate().toGregorianCalendar();
			// Two-digit year and 24-hour time, in the zone stored with the validation date, e.g.
			// techName.yy.MM.dd_HH.mm.ss.
			SimpleDateFormat formatter = new SimpleDateFormat("yy.MM.dd_HH.mm.ss");
			formatter.setTimeZone(calendar.getTimeZone());
			timestamp = formatter.format(calendar.getTime());
		}

		return techName + "." + timestamp;
	}
}
