package eu.britevex.esub.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eu.britevex.esub.validator.result.ValidationResult;
import eu.britevex.esub.validator.result.ValidationResultOutputFormat;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Through the core library: open a submission folder, find the applicable test configurations, validate and save the
 * result as XML, HTML and PDF.
 */
public class ValidationJobTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void ghstsSubmissionPassesAndIsSavedInEveryFormat() throws Exception {
		ValidatorSettings settings = TestSubmissions.installTestConfigs(tmp.newFolder("appdata").toPath());
		Validator val = ValidatorFactory.getValidatorInstance(TestSubmissions.ghsts(tmp.newFolder("ghsts").toPath()), settings);

		assertEquals("HERBX-001", val.getSubmissionInfo().getTechName());
		assertEquals("Renewal", val.getSubmissionInfo().getTitle());
		assertEquals(Arrays.asList("GHSTS-basic_1.0"), val.getApplicableTestConfigurations());
		ValidationResult result = val.validate("GHSTS-basic_1.0");

		assertNull(result.getExcutionError());
		assertEquals(6, result.getPassedCount());
		String[] outputs = saveInEveryFormat(result);
		for (String output : outputs) {
			for (String testId : new String[] { "GHSTS-01", "GHSTS-02", "GHSTS-03", "GHSTS-04", "GHSTS-05", "GHSTS-06" }) {
				assertTrue(testId + " in " + output, output.contains(testId));
			}
			assertTrue(output.contains("Herbicide X dossier"));
		}
		assertTrue(outputs[0].contains("<test-result-summary passed=\"6\" failed=\"0\" skipped=\"0\"/>"));
	}

	@Test
	public void caddySubmissionListsItsIssuesInEveryFormat() throws Exception {
		ValidatorSettings settings = TestSubmissions.installTestConfigs(tmp.newFolder("appdata").toPath());
		Path dir = TestSubmissions.caddy(tmp.newFolder("caddy").toPath());
		TestSubmissions.write(dir.resolve("docs/stray.txt"), "not referenced");
		Validator val = ValidatorFactory.getValidatorInstance(dir, settings);

		assertEquals("FUNGY-001", val.getSubmissionInfo().getTechName());
		ValidationResult result = val.validate("CADDY-basic_1.0");

		assertNull(result.getExcutionError());
		assertEquals(5, result.getPassedCount());
		assertEquals(1, result.getWarningCount());
		assertEquals(0, result.getErrorCount());
		String[] outputs = saveInEveryFormat(result);
		for (String output : outputs) {
			assertTrue(output, output.contains("CADDY-05"));
			assertTrue(output, output.contains("docs/stray.txt is in the submission folder but the backbone file does not reference it."));
		}
		assertTrue(outputs[0].contains("<severity>warning</severity>"));
		// attachments and additional files were checked too
		String preprocessed = new String(Files.readAllBytes(result.getPreProcFilePath()), StandardCharsets.UTF_8);
		assertTrue(preprocessed, preprocessed.contains("<attachment id=\"A1\" relativepath=\"docs/annex.pdf\" found=\"true\""));
		assertTrue(preprocessed, preprocessed.contains("<additional-file id=\"X1\" relativepath=\"extra/notes.txt\" found=\"true\""));
	}

	/**
	 * @return the text of the XML, HTML and PDF result files
	 */
	private String[] saveInEveryFormat(ValidationResult result) throws Exception {
		Path xml = tmp.getRoot().toPath().resolve("result.xml");
		Path html = tmp.getRoot().toPath().resolve("result.html");
		Path pdf = tmp.getRoot().toPath().resolve("result.pdf");
		result.saveToFile(xml);
		result.saveToFileWithFormat(xml, html, ValidationResultOutputFormat.HTML);
		result.saveToFileWithFormat(xml, pdf, ValidationResultOutputFormat.PDF);
		try (PDDocument doc = PDDocument.load(pdf.toFile())) {
			return new String[] { new String(Files.readAllBytes(xml), StandardCharsets.UTF_8),
					new String(Files.readAllBytes(html), StandardCharsets.UTF_8),
					new PDFTextStripper().getText(doc).replaceAll("\\s+", " ") };
		}
	}
}
