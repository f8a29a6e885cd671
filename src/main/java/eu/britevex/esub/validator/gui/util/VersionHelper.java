package eu.britevex.esub.validator.gui.util;

import eu.britevex.esub.validator.gui.BundleIdentifier;
import eu.britevex.esub.validator.gui.SettingsIdentifiers;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.time.Instant;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Helper methods to access the version of this bundle.
 * 
 */
public class VersionHelper {

	private static Pattern VERSION_PATTERN = Pattern
			.compile("^(?<sem>[0-9]+\\.[0-9]+\\.[0-9]+)\\.?(?<build>[0-9]+)?$");

	/**
	 * The build part comes from version.properties, not from the fourth number of the bundle
	 * version.
	 */
	public static String getFull() {
		return getSemantic() + "." + getBuild();
	}

	public static String getSemantic() {
		String bundleVersion = BundleIdentifier.getBundle()
				.getHeaders().get("Bundle-Version");
		// Without this, an unreplaced version such as 1.4.2.qualifier would not match the pattern.
		bundleVersion = bundleVersion.replace(".qualifier", "");

		Matcher matcher = VERSION_PATTERN.matcher(bundleVersion);
		if (matcher.find()) {
			String semantic = matcher.group("sem");
			if (semantic != null) {
				return semantic;
			}
		}
		// Empty when the bundle version does not match the pattern.
		return "";
	}

	/**
	 * Empty when version.properties cannot be read or has no build key.
	 */
	public static String getBuild() {
		Properties props = new Properties();
		try (InputStream is = Thread.currentThread().getContextClassLoader()
				.getResourceAsStream("version.properties")) {
			props.load(is);
		} catch (IOException e) {
			return "";
		}
		String build = props.getProperty("build", "");

		// replace if still the template value 
		if("${timestamp}".equalsIgnoreCase(build)) {
			build = Instant.now().toString();
		}
		
		return build;
	}

	/**
	 * Returns the URL to send a version info check to the web server. Contains the semantic
	 * version and, if available, the build number.
	 * 
	 * @param system if true appends the system flag to the URL
	 */
	public static URL getVersionInfoUrl(boolean system) throws MalformedURLException {
		String urlStr = SettingsIdentifiers.VERSION_INFO_URL.getValue();
		urlStr += "?tool=validator&version=" + getSemantic();
		if(StringUtils.isNotEmpty(getBuild())) {
			urlStr += "&build=" + getBuild();
		}
		if(system) {
			urlStr += "&system=true";
		}
		return new URL(urlStr);
	}
}
