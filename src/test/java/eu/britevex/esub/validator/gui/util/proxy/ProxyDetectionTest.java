/*
 * Checks that ProxyHelper.validateSettingsState reads the system proxy from the registry text into
 * USE_PROXY, PROXY_SERVER and PROXY_PORT, and that the resulting proxy carries a test
 * configuration update. Each test writes the registry data, calls validateSettingsState, which
 * returns null when detection succeeds and non-null when it fails, and then checks the settings.
 * The default app-data folder is reset before each test, and the JVM-wide HTTP proxy is cleared
 * after each one.
 */
package eu.britevex.esub.validator.gui.util.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eu.britevex.esub.validator.ValidatorSettings;
import eu.britevex.esub.validator.gui.SettingsIdentifiers;
import eu.britevex.esub.validator.utils.update.TestPortal;
import eu.britevex.esub.validator.utils.update.UpdateTestResult;
import eu.britevex.esub.validator.utils.update.UpdateTests;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Automatic proxy detection reads the system settings through RegQuery (the reg stand-in of stubs/ is on the
 * PATH, its data in $REG_DATA); the detected proxy carries the test configuration update.
 */
public class ProxyDetectionTest {

	/**
	 * REG_DATA must be set in the environment; otherwise Paths.get(null) throws a
	 * NullPointerException while the class is initialised.
	 */
	private static final Path REGISTRY = Paths.get(System.getenv("REG_DATA"));

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void settings() throws Exception {
		// Wipes the app data first so that proxy settings written by an earlier test cannot carry
		// over, then leaves only a settings file for ConfigHandler to load.
		FileUtils.deleteDirectory(ValidatorSettings.DEFAULT_APP_DATA.toFile());
		TestPortal.createSettingsFile(ValidatorSettings.DEFAULT_APP_DATA);
	}

	@After
	public void clearProxy() {
		// setHttpProxy sets JVM-wide system properties, so a proxy left over from one test would
		// reach every later HTTP call.
		ProxyHelper.clearHttpProxy();
	}

	/**
	 * Builds the output of a registry query: the key line, then indented rows of name, type and
	 * value; a null proxyServer leaves out the ProxyServer row.
	 */
	private static void registry(String proxyEnable, String proxyServer) throws Exception {
		Files.write(REGISTRY, ("HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\n"
				+ "    ProxyEnable    REG_DWORD    " + proxyEnable + "\n" + (proxyServer == null ? "" : "    ProxyServer    REG_SZ    " + proxyServer + "\n"))
				.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void enabledAndDisabledSystemProxyIsReadIntoTheSettings() throws Exception {
		// "proxy.local:8080" is split at the colon into server "proxy.local" and port "8080".
		registry("0x1", "proxy.local:8080");
		assertNull(ProxyHelper.validateSettingsState());
		assertTrue(SettingsIdentifiers.USE_PROXY.getValueBool());
		assertEquals("proxy.local", SettingsIdentifiers.PROXY_SERVER.getValue());
		assertEquals("8080", SettingsIdentifiers.PROXY_PORT.getValue());

		// ProxyEnable 0x0 switches USE_PROXY off even though the server row is still present, and
		// setHttpProxy with false then leaves http.proxyHost unset.
		registry("0x0", "proxy.local:8080");
		assertNull(ProxyHelper.validateSettingsState());
		assertFalse(SettingsIdentifiers.USE_PROXY.getValueBool());
		ProxyHelper.setHttpProxy(SettingsIdentifiers.USE_PROXY.getValueBool(), SettingsIdentifiers.PROXY_SERVER.getValue(),
				SettingsIdentifiers.PROXY_PORT.getValue());
		assertNull(System.getProperty("http.proxyHost"));
	}

	@Test
	public void failedDetectionLeavesTheProxySwitchedOff() throws Exception {
		// Starting from off, an enabled proxy with no server row makes detection fail, and
		// USE_PROXY must stay false.
		SettingsIdentifiers.USE_PROXY.setValueBool(false);
		registry("0x1", null);
		assertTrue(ProxyHelper.validateSettingsState() != null);
		assertFalse(SettingsIdentifiers.USE_PROXY.getValueBool());
	}

	@Test
	public void detectedProxyCarriesTheTestConfigurationUpdate() throws Exception {
		try (TestPortal portal = TestPortal.start(TestPortal.repositoryWithNewConfiguration(tmp.getRoot().toPath(), null))) {
			// Points the detected proxy at the portal's own port, so the portal answers as the
			// proxy.
			registry("0x1", "localhost:" + portal.port());
			assertNull(ProxyHelper.validateSettingsState());
			// as the update handler does with the settings
			ProxyHelper.setHttpProxy(SettingsIdentifiers.USE_PROXY.getValueBool(), SettingsIdentifiers.PROXY_SERVER.getValue(),
					SettingsIdentifiers.PROXY_PORT.getValue());
			// The .invalid host cannot resolve, so the request can only reach the portal through
			// the proxy; the portal then logs the absolute URI checked below.
			SettingsIdentifiers.TESTCONFIG_REPO_URL.setValue("http://esub-portal.invalid/");
			UpdateTestResult result = new UpdateTests().runTestUpdate(false);

			assertTrue(result.getReason(), result.isSuccess());
			// Only a settings file is installed here, so the update reports 3 configurations,
			// against one in UpdateTestsTest where the bundled ones are already in place.
			assertEquals(3, result.getTestConfigs().size());
			assertTrue(portal.requests.toString(), portal.requests.contains("GET http://esub-portal.invalid/TestConfigurations.xml"));
		}
	}
}
