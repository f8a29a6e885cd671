/*
 * Runs UpdateTests.runTestUpdate against a Portal process that serves a repository holding the
 * bundled configurations plus GHSTS-basic_1.1. Before each test the default app data is reset to a
 * settings file and the installed bundled configurations, so 1.1 is the only new entry. It covers
 * a successful download and unpack, an MD5 failure reported in the result, and a connection
 * failure thrown as an exception.
 */
package eu.britevex.esub.validator.utils.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import eu.britevex.esub.validator.TestConfigSetManager;
import eu.britevex.esub.validator.TestSubmissions;
import eu.britevex.esub.validator.ValidatorSettings;
import eu.britevex.esub.validator.gui.SettingsIdentifiers;
import eu.britevex.esub.validator.xml.testconfigset.StandardType;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Updating the test configurations from the repository, here the portal stand-in.
 */
public class UpdateTestsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The program's state after the first start: the bundled test configurations are installed. */
	@Before
	public void installBundledTestConfigs() throws Exception {
		// Deleting first keeps configurations installed by earlier tests from hiding what this
		// update adds.
		FileUtils.deleteDirectory(ValidatorSettings.DEFAULT_APP_DATA.toFile());
		TestPortal.createSettingsFile(ValidatorSettings.DEFAULT_APP_DATA);
		TestSubmissions.installTestConfigs(ValidatorSettings.DEFAULT_APP_DATA);
	}

	@Test
	public void newConfigurationIsDownloadedCheckedAndUnpacked() throws Exception {
		try (TestPortal portal = TestPortal.start(TestPortal.repositoryWithNewConfiguration(tmp.getRoot().toPath(), null))) {
			// The URL has no trailing slash here and one in the MD5 test, and both reach the same
			// files.
			SettingsIdentifiers.TESTCONFIG_REPO_URL.setValue("http://localhost:" + portal.port());
			UpdateTestResult result = new UpdateTests().runTestUpdate(false);

			assertTrue(result.getReason(), result.isSuccess());
			// Only the configuration not yet installed is listed, in the form "standard - id".
			assertEquals(Arrays.asList("GHSTS - GHSTS-basic_1.1"), result.getTestConfigs());
			// what an open submission part shows after the update
			assertEquals(6, new TestConfigSetManager(StandardType.GHSTS, new ValidatorSettings()).getAllAvailableTestConfigurations()
					.get("GHSTS-basic_1.1").getInnerTestConfig().getTestList().size());
		}
	}

	@Test
	public void md5MismatchGivesTheFailureReason() throws Exception {
		// Writes the given MD5 into the set in place of the one computed from the zip, so the
		// downloaded zip fails the check.
		try (TestPortal portal = TestPortal.start(TestPortal.repositoryWithNewConfiguration(tmp.getRoot().toPath(), "00000000000000000000000000000000"))) {
			SettingsIdentifiers.TESTCONFIG_REPO_URL.setValue("http://localhost:" + portal.port() + "/");
			UpdateTestResult result = new UpdateTests().runTestUpdate(false);

			assertFalse(result.isSuccess());
			// With the trailing slash in the repository URL, the zip URL in the reason still has a
			// single slash before TestConfigurations.
			assertEquals("MD5 for ZIP archive <http://localhost:" + portal.port() + "/TestConfigurations/GHSTS/GHSTS-basic_1.1.zip> is invalid",
					result.getReason());
		}
	}

	@Test
	public void unreachableRepositoryFailsWithConnectionError() throws Exception {
		// Binding port 0 picks a free port, and closing the socket right away leaves nothing
		// listening on it when the update connects.
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		SettingsIdentifiers.TESTCONFIG_REPO_URL.setValue("http://localhost:" + closedPort);
		// A refused connection is thrown from runTestUpdate instead of coming back as a failed
		// result.
		assertThrows(ConnectException.class, () -> new UpdateTests().runTestUpdate(false));
	}
}
