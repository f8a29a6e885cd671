/*
 * Writes small test configuration set files into a temporary folder and checks how
 * ValidatorTestConfigSetReader and TestConfigSetManager read them. config builds one test-config
 * entry, and configSet wraps the entries in a single GHSTS standard and writes the file. The tests
 * cover matching a standard version against the min and max range, how an obsolete entry is
 * treated, and the error code each reader failure carries at the start of its message.
 */
package eu.britevex.esub.validator.xml.testconfigset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import eu.britevex.esub.validator.TestConfigSetManager;
import eu.britevex.esub.validator.ValidatorSettings;
import eu.britevex.esub.validator.api.StandardVersion;
import eu.britevex.esub.validator.api.exception.ValidatorException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reading the test configuration set and deciding which configurations apply to a submission version.
 */
public class TestConfigSetReaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The version is fixed at 1.0, so the id is always scope_1.0; a null max leaves out
	 * standard-max and keeps the range open upward.
	 */
	private static String config(String scope, String status, String min, String max) {
		return "<test-config scope=\"" + scope + "\" version=\"1.0\"><status>" + status + "</status><name>n</name><description>d</description>"
				+ "<standard-min>" + min + "</standard-min>" + (max != null ? "<standard-max>" + max + "</standard-max>" : "") + "<md5>0</md5></test-config>";
	}

	/**
	 * Every call writes the same file, so a second call replaces the set written by the first.
	 */
	private Path configSet(String... configs) throws Exception {
		Path file = tmp.getRoot().toPath().resolve("TestConfigurations.xml");
		Files.write(file, ("<esub-validator-test-config-set><test-standard name=\"GHSTS\">" + String.join("", configs)
				+ "</test-standard></esub-validator-test-config-set>").getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void versionsAreComparedNumericallyPartByPart() throws Exception {
		// getWithoutChilds takes only the set path and no data folder, so no TestConfiguration.xml
		// has to exist.
		List<ValidatorTestConfigSetItem> configs = ValidatorTestConfigSetReader
				.getWithoutChilds(configSet(config("bounded", "released", "1.4", "1.10"), config("open", "released", "2", null)))
				.getTestConfigsByStandard(StandardType.GHSTS);
		ValidatorTestConfigSetItem bounded = configs.get(0);
		// Against the range 1.4 to 1.10: "01.04.00" matches the minimum (leading zeros and
		// trailing zero parts ignored), 1.9 lies below 1.10 when compared by number rather than as
		// text, 1.10.0 matches the maximum inclusively, and 1.3.9 and 1.11 fall outside.
		assertTrue(bounded.isApplicableForStandardVersion(new StandardVersion("01.04.00")));
		assertTrue(bounded.isApplicableForStandardVersion(new StandardVersion("1.9")));
		assertTrue(bounded.isApplicableForStandardVersion(new StandardVersion("1.10.0")));
		assertFalse(bounded.isApplicableForStandardVersion(new StandardVersion("1.3.9")));
		assertFalse(bounded.isApplicableForStandardVersion(new StandardVersion("1.11")));
		// Without standard-max, any version at or above the minimum 2 applies, here 99.1.
		assertTrue(configs.get(1).isApplicableForStandardVersion(new StandardVersion("99.1")));
		assertEquals("bounded_1.0", bounded.getId());
	}

	@Test
	public void obsoleteConfigurationIsNotReadNorApplicable() throws Exception {
		ValidatorSettings settings = new ValidatorSettings();
		settings.setTestConfigsFilePath(configSet(config("old", "obsolete", "1", null)));
		// The data folder is empty, so no configuration file exists for the obsolete entry.
		settings.setTestConfigsFolderPath(tmp.newFolder("TestConfigurations").toPath());
		TestConfigSetManager manager = new TestConfigSetManager(StandardType.GHSTS, settings);
		// The obsolete entry is still listed under its id among the available configurations, but
		// it is not applicable to any version.
		assertEquals(Arrays.asList("old_1.0"), Arrays.asList(manager.getAllAvailableTestConfigurations().keySet().toArray()));
		assertTrue(manager.getAllApplicableTestConfigurations(new StandardVersion("1")).isEmpty());
	}

	@Test
	public void readersReportTheirErrorCodes() throws Exception {
		Path dataDir = tmp.newFolder("TestConfigurations").toPath();
		// An unknown status gives ESVE-1100.
		assertCode("ESVE-1100", () -> ValidatorTestConfigSetReader.get(configSet(config("s", "unknown-status", "1", null)), dataDir));
		Path set = configSet(config("s", "released", "1", null));
		// A released entry with no TestConfiguration.xml under the data folder gives ESVE-1105.
		assertCode("ESVE-1105", () -> ValidatorTestConfigSetReader.get(set, dataDir));
		// Configuration files are looked up as <data
		// folder>/<standard>/<id>/TestConfiguration.xml.
		Path configFile = dataDir.resolve("GHSTS/s_1.0/TestConfiguration.xml");
		Files.createDirectories(configFile.getParent());
		Files.write(configFile, "<esub-validator-test-config><tests/></esub-validator-test-config>".getBytes(StandardCharsets.UTF_8));
		// A configuration file that exists but has an empty tests element gives ESVE-1110.
		assertCode("ESVE-1110", () -> ValidatorTestConfigSetReader.get(set, dataDir));

		ValidatorSettings settings = new ValidatorSettings();
		// A missing set file read through the manager also gives ESVE-1105.
		settings.setTestConfigsFilePath(dataDir.resolve("missing.xml"));
		assertCode("ESVE-1105", () -> new TestConfigSetManager(StandardType.GHSTS, settings).getAllAvailableTestConfigurations());
	}

	/**
	 * Passes only if the call throws a ValidatorException whose message starts with the code; a
	 * normal return ends in fail, and that AssertionError or any other exception passes straight
	 * through the catch.
	 */
	private static void assertCode(String code, Callable<?> call) throws Exception {
		try {
			call.call();
			fail("no " + code);
		} catch (ValidatorException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().startsWith(code));
		}
	}
}
