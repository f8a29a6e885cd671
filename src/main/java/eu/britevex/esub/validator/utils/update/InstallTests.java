package eu.britevex.esub.validator.utils.update;

import eu.britevex.esub.validator.ValidatorSettings;
import eu.britevex.esub.validator.gui.BundleIdentifier;
import eu.britevex.esub.validator.preprocess.ChecksumHelper;
import eu.britevex.esub.validator.xml.testconfigset.TestStandard;
import eu.britevex.esub.validator.xml.testconfigset.ValidatorTestConfigSet;
import eu.britevex.esub.validator.xml.testconfigset.ValidatorTestConfigSetItem;
import eu.britevex.esub.validator.xml.testconfigset.ValidatorTestConfigSetReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.NoSuchAlgorithmException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class InstallTests {
	private static final Logger log = LogManager.getLogger(InstallTests.class.getName());
	
	public static String TESTCONFIG_RESOURCE_DIR = "testConfigs/"; 

	/**
	 * Installs the bundled test configurations if no local testconfig XML exists yet.
	 * @return the result with the list of the testconfigurations that were installed
	 * @throws Exception
	 */
	public static InstallTestResult run()
			throws Exception {
		
		InstallTestResult itr = new InstallTestResult();

		// Installation runs only when the testconfig XML is missing. Otherwise the result is a
		// success with an empty list. The XML is copied first because it is parsed from the local
		// file.
		if (!Files.exists(ValidatorSettings.DEFAULT_TESTCONFIG_FILE))
		{
			// read testconfig XML from local resource
			copyResourceToFile(TESTCONFIG_RESOURCE_DIR+ ValidatorSettings.DEFAULT_TESTCONFIG_FILE.getFileName().toString(), ValidatorSettings.DEFAULT_TESTCONFIG_FILE);
			// parse testconfig XML
			ValidatorTestConfigSet upTestConfigSet = ValidatorTestConfigSetReader
					.getWithoutChilds(ValidatorSettings.DEFAULT_TESTCONFIG_FILE);
	
			// for each listed testStandard/Config
			// copy data if necessary and extract ZIP archive
			for (TestStandard ts : upTestConfigSet.getTestStandard()) {
				for (ValidatorTestConfigSetItem tc : upTestConfigSet.getTestConfigsByStandard(ts.getName())) {
					
					// identify local testconfig data ZIP path (in local data directory)
					Path tcLocalDataDir = ValidatorSettings.DEFAULT_TESTCONFIG_DATA.resolve(ts.getName().value());
					// The local layout is DEFAULT_TESTCONFIG_DATA/<standard>/<id>.zip. The
					// resource path mirrors it below TESTCONFIG_RESOURCE_DIR, using the data
					// directory's file name.
					Path tcLocalDataZip = tcLocalDataDir.resolve(tc.getId() + ".zip");
					// create local testconfig directory if necessary
					if (!Files.isDirectory(tcLocalDataDir)) {
						Files.createDirectories(tcLocalDataDir);
					}
					// check if file exists or MD5 does not match
					if (!Files.exists(tcLocalDataZip) || !isMd5Valid(tcLocalDataZip, tc.getMd5())) {
						// if local test config does not exist or the local zip archive's MD5 checksum is invalid
						// copy testconfig from the bundled resources
						String tsZipPath = ValidatorSettings.DEFAULT_TESTCONFIG_DATA.getFileName().toString() + "/" + ts.getName().value() + "/" + tc.getId()+".zip";
						copyResourceToFile(TESTCONFIG_RESOURCE_DIR + tsZipPath, tcLocalDataZip);
						// check MD5 in copied local testconfig archive
						if (!isMd5Valid(tcLocalDataZip, tc.getMd5())) {
							// if MD5 checksum is invalid
							itr.setSuccess(false);
							itr.setReason("MD5 for ZIP archive <" + tsZipPath + "> is invalid");
							// A checksum mismatch after copying ends the run. Configurations
							// installed before it stay listed in the result, and the XML copied
							// earlier remains on disk.
							return itr;
						}
						// Each ZIP is extracted into its own standard directory, and existing
						// files of equal size are kept.
						ExtractZipHelper.extractFiles(tcLocalDataZip, tcLocalDataDir);
						itr.addTestConfig(tc.getStandard() + " - " + tc.getId());
					} else {
						// if local test config does exist and the local zip archive's MD5 checksum is valid
						boolean hasExtractedFiles = ExtractZipHelper.extractFiles(tcLocalDataZip, tcLocalDataDir);
						// An intact ZIP is reported only when extraction created a directory or
						// wrote a file.
						if (hasExtractedFiles) {
							itr.addTestConfig(tc.getStandard() + " - " + tc.getId());
						}
					}
				}
				
			}
		}	
		itr.setSuccess(true);
		return itr;
	}

	/**
	 * Copy a resource file to a local path and replace it if necessary. 
	 * @param source
	 * @param destination
	 * @throws IOException
	 */
	private static void copyResourceToFile(String source, Path destination) throws IOException {
		URL resourceUrl = new URL(BundleIdentifier.getResource(source));
		// now open an input stream to the resource and save it as file
		try (InputStream is = resourceUrl.openStream();) {
			// REPLACE_EXISTING lets a ZIP that failed the checksum be overwritten by the bundled
			// copy.
			Files.copy(is, destination, StandardCopyOption.REPLACE_EXISTING);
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
	private static boolean isMd5Valid(Path filePath, String testMD5) throws IOException, NoSuchAlgorithmException {
		log.debug("Checking MD5 checksum");
		try (FileInputStream fis = new FileInputStream(filePath.toFile())) {
			// Ignoring case lets upper- and lowercase hex digests match. testMD5 must not be null.
			return testMD5.equalsIgnoreCase(ChecksumHelper.getMd5Checksum(fis));
		}
	}
}
