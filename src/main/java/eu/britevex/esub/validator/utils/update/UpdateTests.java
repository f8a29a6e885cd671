package eu.britevex.esub.validator.utils.update;

import eu.britevex.esub.validator.ValidatorSettings;
import eu.britevex.esub.validator.gui.SettingsIdentifiers;
import eu.britevex.esub.validator.preprocess.ChecksumHelper;
import eu.britevex.esub.validator.xml.testconfigset.TestStandard;
import eu.britevex.esub.validator.xml.testconfigset.ValidatorTestConfigSet;
import eu.britevex.esub.validator.xml.testconfigset.ValidatorTestConfigSetItem;
import eu.britevex.esub.validator.xml.testconfigset.ValidatorTestConfigSetReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.NoSuchAlgorithmException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Downloads the test configuration XML and one ZIP archive per test configuration from the
 * repository URL, checks each archive's MD5 and extracts it into the local data directory.
 */
public class UpdateTests {
	private static final Logger log = LogManager.getLogger(UpdateTests.class.getName());
	
	private URL urlTestConfigurationsXML;
	private Path localTestConfigurationsXML;
	
	public UpdateTests() throws MalformedURLException{
		// The remote file name is taken from the local default file. For example, base "x/repo"
		// and file "a.xml" give "x/repo/a.xml".
		urlTestConfigurationsXML = new URL(getBaseUrlString() + ValidatorSettings.DEFAULT_TESTCONFIG_FILE.getFileName().toString());
		localTestConfigurationsXML = ValidatorSettings.DEFAULT_TESTCONFIG_FILE;
	}
	
	private String getBaseUrlString() {
		String baseUrl = SettingsIdentifiers.TESTCONFIG_REPO_URL.getValue();
		// Ensures names appended later form a new path segment: "x/repo" becomes "x/repo/".
		if (!baseUrl.endsWith("/")) {
			baseUrl = baseUrl + "/";
		}
		return baseUrl;
	}
	
	
	/**
	 * When onlyLocalUpdate is true, nothing is downloaded and only archives already present with a
	 * valid MD5 are extracted. The first downloaded archive with a wrong MD5 ends the run with
	 * success false. Configurations handled before it stay extracted.
	 */
	public UpdateTestResult runTestUpdate(boolean onlyLocalUpdate) throws Exception {
		if (!onlyLocalUpdate) {
			// The XML is overwritten before it is parsed, so the downloaded list decides which
			// archives are processed.
			copyURLtoFile(urlTestConfigurationsXML, localTestConfigurationsXML);
		}
		UpdateTestResult utr = new UpdateTestResult();

		// parse testconfig XML
		ValidatorTestConfigSet upTestConfigSet = ValidatorTestConfigSetReader
				.getWithoutChilds(localTestConfigurationsXML);

		// for each listed testStandard/Config
		// download data if necessary and extract ZIP archive
		for (TestStandard ts : upTestConfigSet.getTestStandard()) {
			for (ValidatorTestConfigSetItem tc : upTestConfigSet.getTestConfigsByStandard(ts.getName())) {
				// identify local testconfig data ZIP path (in local data
				// directory)

				Path tcLocalDataDir = ValidatorSettings.DEFAULT_TESTCONFIG_DATA.resolve(ts.getName().value());
				// Layout: <data dir>/<standard>/<id>.zip. The remote URL uses the data directory's
				// last name component in place of the local directory.
				Path tcLocalDataZip = tcLocalDataDir.resolve(tc.getId() + ".zip");

				// remote testconfig data URL (on update server)
				URL tcUpdateDataZip = new URL(getBaseUrlString() + ValidatorSettings.DEFAULT_TESTCONFIG_DATA.getFileName().toString()
						+ "/" + ts.getName().value() + "/" + tc.getId() + ".zip");

				// create local testconfig directory if necessary
				if (!Files.isDirectory(tcLocalDataDir)) {
					Files.createDirectories(tcLocalDataDir);
				}

				// check if file exists and MD5 is valid
				if (Files.exists(tcLocalDataZip) && isMd5Valid(tcLocalDataZip, tc.getMd5())) {

					// if local test config does exist and the local zip
					// archive's MD5 checksum is valid
					boolean hasExtractedFiles = ExtractZipHelper.extractFiles(tcLocalDataZip, tcLocalDataDir);
					// The configuration is listed only when extractFiles returns true.
					if (hasExtractedFiles) {
						utr.addTestConfig(tc.getStandard() + " - " + tc.getId());
					}
				} else {

					// skip download (remote update attempt is disabled)
					if (onlyLocalUpdate) {
						// A missing or mismatching archive is skipped without affecting the
						// result.
						continue;
					}

					// if local test config does not exist or the local zip
					// archive's MD5 checksum is invalid
					// download testconfig per URL
					copyURLtoFile(tcUpdateDataZip, tcLocalDataZip);

					// check MD5 in updated local testconfig archive
					if (!isMd5Valid(tcLocalDataZip, tc.getMd5())) {
						// if MD5 checksum is invalid
						utr.setSuccess(false);
						utr.setReason("MD5 for ZIP archive <" + tcUpdateDataZip.toString() + "> is invalid");
						// The downloaded archive with the wrong checksum stays at its local path.
						return utr;
					}
					ExtractZipHelper.extractFiles(tcLocalDataZip, tcLocalDataDir);
					// Unlike the local branch, the configuration is listed whatever extractFiles
					// returns.
					utr.addTestConfig(tc.getStandard() + " - " + tc.getId());
				}

			}

		}

		utr.setSuccess(true);
		return utr;
	}

	private void copyURLtoFile(URL source, Path destination) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) source.openConnection();
	    
	    // The timeouts are in milliseconds: 5 s to connect and 10 s per read.
	    connection.setConnectTimeout(5000);
	    connection.setReadTimeout(10000);
	    connection.setUseCaches(false);
	    connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/65.0.3325.181 Safari/537.36");
	    int status = connection.getResponseCode();

	    // normally, 3xx is redirect
	    if (status != HttpURLConnection.HTTP_OK) {
	        // HttpURLConnection does not follow a redirect that changes protocol, so 301, 302 and
	        // 303 are followed here by recursion. Any other non-200 status throws.
	        if (status == HttpURLConnection.HTTP_MOVED_TEMP
	            || status == HttpURLConnection.HTTP_MOVED_PERM
	                || status == HttpURLConnection.HTTP_SEE_OTHER) {
				// get redirect url from "location" header field
				URL newURL = new URL(connection.getHeaderField("Location"));
	
				copyURLtoFile(newURL, destination);
			} else {
				throw new ConnectException("The connection to URL <" + source + "> was not successful. It returned a status code "+status);
			}
		} else {
			// fetch the file
			try (InputStream is = connection.getInputStream()) {
				// An existing file at the destination is replaced.
				Files.copy(is, destination, StandardCopyOption.REPLACE_EXISTING);
			}
		}

	}

	/**
	 * Calculates the MD5 checksum of a file and compares it to the expected one
	 * @param filePath
	 * @param testMD5
	 * @return true if the MD5 checksum of the file matches testMD5 (ignoring case)
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 */
	private boolean isMd5Valid(Path filePath, String testMD5) throws IOException, NoSuchAlgorithmException {
		log.debug("Checking MD5 checksum");
		try (FileInputStream fis = new FileInputStream(filePath.toFile())) {
			// The comparison ignores case. A null expected checksum throws NullPointerException.
			return testMD5.equalsIgnoreCase(ChecksumHelper.getMd5Checksum(fis));
		}
	}
}
