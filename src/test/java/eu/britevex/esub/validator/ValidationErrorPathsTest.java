package eu.britevex.esub.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import eu.britevex.esub.validator.api.ValidationIssue;
import eu.britevex.esub.validator.api.exception.ValidatorException;
import eu.britevex.esub.validator.result.ValidationResult;
import eu.britevex.esub.validator.xml.result.TestResultType;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The error paths that opening and validating a submission rest on.
 */
public class ValidationErrorPathsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ValidatorSettings settings;
	private Path ghsts;
	private Validator val;
	private String testConfigId;

	@Before
	public void setUp() throws Exception {
		settings = TestSubmissions.installTestConfigs(tmp.newFolder("appdata").toPath());
		ghsts = TestSubmissions.ghsts(tmp.newFolder("ghsts").toPath());
	}

	@Test
	public void folderWithoutOrWithTwoBackboneFilesIsRefused() throws Exception {
		assertRefused(tmp.newFolder("empty").toPath(), "ESVE-4510");
		Files.copy(ghsts.resolve("ghsts.xml"), ghsts.resolve("caddy.xml"));
		assertRefused(ghsts, "ESVE-4500");
	}

	private void assertRefused(Path dir, String code) {
		try {
			ValidatorFactory.getValidatorInstance(dir, settings);
			fail("opened " + dir);
		} catch (ValidatorException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().startsWith(code));
		}
	}

	@Test
	public void configurationForOtherVersionsIsNotApplicable() throws Exception {
		TestSubmissions.write(ghsts.resolve("ghsts.xml"), TestSubmissions.ghstsBackbone("00.09", "F1", "0"));
		Validator val = ValidatorFactory.getValidatorInstance(ghsts, settings);
		assertTrue(val.getApplicableTestConfigurations().isEmpty());
		try {
			val.validate("GHSTS-basic_1.0");
			fail("validated with a configuration that is not applicable");
		} catch (ValidatorException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().startsWith("ESVE-4000"));
		}
	}

	@Test
	public void missingRuleFileStopsTheValidation() throws Exception {
		Files.delete(settings.getTestConfigsFolderPath().resolve("GHSTS/GHSTS-basic_1.0/backbone-ids.sch"));
		ValidationResult result = validate();
		assertTrue(result.getExcutionError().getMessage(), result.getExcutionError().getMessage().startsWith("ESVE-5000"));
	}

	@Test
	public void xsdMismatchFailsTheXsdTestAndSkipsTheTestThatNeedsIt() throws Exception {
		String backbone = new String(Files.readAllBytes(ghsts.resolve("ghsts.xml")), StandardCharsets.UTF_8);
		TestSubmissions.write(ghsts.resolve("ghsts.xml"), backbone.replace("<FILES>", "<UNKNOWN/><FILES>"));
		ValidationResult result = validate();
		assertEquals(TestResultType.FAILED, testResult(result, "GHSTS-01"));
		assertTrue(issues(result, "GHSTS-01").get(0).getCategory().startsWith("cvc-"));
		assertEquals(TestResultType.SKIPPED, testResult(result, "GHSTS-03"));
		assertEquals(1, result.getSkippedCount());
	}

	@Test
	public void missingXsdAndTitleAreReportedByTheBackboneRules() throws Exception {
		Files.delete(ghsts.resolve("utils/ghsts.xsd"));
		String backbone = new String(Files.readAllBytes(ghsts.resolve("ghsts.xml")), StandardCharsets.UTF_8);
		TestSubmissions.write(ghsts.resolve("ghsts.xml"), backbone.replace("Herbicide X dossier", " "));
		ValidationResult result = validate();
		assertEquals(TestResultType.FAILED, testResult(result, "GHSTS-02"));
		assertEquals("[TITLE, FILE-MISSING]", issues(result, "GHSTS-02").stream().map(ValidationIssue::getCategory).toList().toString());
	}

	@Test
	public void duplicateFileIdFailsTheXsltRule() throws Exception {
		String backbone = new String(Files.readAllBytes(ghsts.resolve("ghsts.xml")), StandardCharsets.UTF_8);
		String file = backbone.substring(backbone.indexOf("<FILE "), backbone.indexOf("</FILE>") + 7);
		TestSubmissions.write(ghsts.resolve("ghsts.xml"), backbone.replace(file, file + file));
		ValidationResult result = validate();
		assertEquals(TestResultType.FAILED, testResult(result, "GHSTS-03"));
		assertEquals("ID", issues(result, "GHSTS-03").get(0).getCategory());
	}

	@Test
	public void checksumMismatchAndMissingFileFailTheChecksumTest() throws Exception {
		TestSubmissions.write(ghsts.resolve("ghsts.xml"), TestSubmissions.ghstsBackbone("01.04.00", "F1", "00000000000000000000000000000000"));
		assertEquals("CHECKSUM", issues(validate(), "GHSTS-04").get(0).getCategory());

		Files.delete(ghsts.resolve("docs/report.pdf"));
		settings.setResultFilesPath(tmp.newFolder("results2").toPath()); // result files are named by the second
		List<ValidationIssue> issues = issues(validate(), "GHSTS-04");
		assertEquals(1, issues.size());
		assertEquals("FILE-MISSING", issues.get(0).getCategory());

		Path caddy = TestSubmissions.caddy(tmp.newFolder("caddy").toPath());
		Files.delete(caddy.resolve("docs/annex.pdf"));
		TestSubmissions.write(caddy.resolve("extra/notes.txt"), "Other notes.\n");
		issues = issues(validate(caddy, "CADDY-basic_1.0"), "CADDY-03");
		assertEquals("[FILE-MISSING, CHECKSUM]", issues.stream().map(ValidationIssue::getCategory).toList().toString());
	}

	@Test
	public void pdfThatIsNotPdfAFailsWithVeraPdfAndPdfBox() throws Exception {
		TestSubmissions.writePlainPdf(ghsts.resolve("docs/report.pdf"));
		TestSubmissions.write(ghsts.resolve("ghsts.xml"), TestSubmissions.ghstsBackbone("01.04.00", "F1", TestSubmissions.md5(ghsts.resolve("docs/report.pdf"))));
		ValidationResult result = validate();
		assertEquals(TestResultType.FAILED, testResult(result, "GHSTS-06"));
		assertEquals("PDFA", issues(result, "GHSTS-06").get(0).getCategory());

		Path caddy = TestSubmissions.caddy(tmp.newFolder("caddy").toPath());
		Files.write(caddy.resolve("docs/annex.pdf"), "%PDF-1.4 broken".getBytes(StandardCharsets.US_ASCII));
		TestSubmissions.writePlainPdf(caddy.resolve("docs/report.pdf"));
		result = validate(caddy, "CADDY-basic_1.0");
		assertEquals(TestResultType.FAILED, testResult(result, "CADDY-05"));
		assertEquals("[PDFA, PDFA-EXCEPTION]", issues(result, "CADDY-05").stream().map(ValidationIssue::getCategory).toList().toString());
		assertEquals(1, result.getPreprocessResult().getPdfValidationExceptions().size());
	}

	private ValidationResult validate() {
		return validate(ghsts, "GHSTS-basic_1.0");
	}

	private ValidationResult validate(Path dir, String testConfigId) {
		val = ValidatorFactory.getValidatorInstance(dir, settings);
		this.testConfigId = testConfigId;
		return val.validate(testConfigId);
	}

	/**
	 * @return the result of the test as the Tests part shows it
	 */
	private TestResultType testResult(ValidationResult result, String testId) {
		return val.getAvailableTestConfigurations().get(testConfigId).getInnerTestConfig().getTestList().stream()
				.filter(t -> t.getId().equals(testId)).findFirst().get().getResult();
	}

	private static List<ValidationIssue> issues(ValidationResult result, String testId) {
		return result.getOccurredIssues().get(testId);
	}
}
