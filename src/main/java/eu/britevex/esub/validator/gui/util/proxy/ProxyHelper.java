package eu.britevex.esub.validator.gui.util.proxy;

import eu.britevex.esub.validator.gui.SettingsIdentifiers;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Sets the proxy of the Java HTTP(S) connections and detects the system proxy settings.
 *
 */
public class ProxyHelper {

	private static final Logger log = LogManager.getLogger(ProxyHelper.class);

	private static final String[] PROTOCOLS = { "http", "https" };

	/**
	 * Sets the proxy for HTTP and HTTPS connections, or clears it if no proxy is used.
	 */
	public static void setHttpProxy(boolean useProxy, String proxyServer, String proxyPort) {
		// With the proxy off, any earlier proxy properties are removed so that later connections
		// go direct.
		if (!useProxy) {
			clearHttpProxy();
			return;
		}
		log.debug("Using proxy {}:{}", proxyServer, proxyPort);
		for (String protocol : PROTOCOLS) {
			// These JVM-wide system properties affect every HTTP(S) connection opened afterwards
			// in the process.
			System.setProperty(protocol + ".proxyHost", proxyServer);
			System.setProperty(protocol + ".proxyPort", proxyPort);
		}
	}

	public static void clearHttpProxy() {
		for (String protocol : PROTOCOLS) {
			System.clearProperty(protocol + ".proxyHost");
			System.clearProperty(protocol + ".proxyPort");
		}
	}

	/**
	 * With automatic detection switched on, reads the system proxy settings into the proxy settings.
	 * 
	 * @return the exception met while reading the system proxy settings, or null
	 */
	public static Exception validateSettingsState() {
		if (!SettingsIdentifiers.AUTO_DETECT_PROXY.getValueBool()) {
			return null;
		}
		try {
			boolean proxyEnabled = RegQuery.getProxyEnableSetting();
			if (proxyEnabled) {
				ProxySettings proxySettings = new ProxySettings(RegQuery.getProxyServerSetting());
				SettingsIdentifiers.PROXY_SERVER.setValue(proxySettings.getProxyServer());
				SettingsIdentifiers.PROXY_PORT.setValue(proxySettings.getProxyPort());
			}
			// Written even when no proxy is enabled, so a detected disabled proxy switches use
			// off. Server and port then keep their old values.
			SettingsIdentifiers.USE_PROXY.setValueBool(proxyEnabled);
			return null;
		} catch (Exception ex) {
			log.warn("Could not detect the system proxy settings: {}", ex.getMessage());
			return ex;
		}
	}
}
