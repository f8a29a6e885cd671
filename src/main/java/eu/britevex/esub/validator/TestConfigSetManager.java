/*
 * Loads the test configurations for one standard from the configured test-configuration file and
 * caches them by id. The first call to getAllAvailableTestConfigurations triggers the load, and
 * refreshAllAvailableTestConfigurations forces a reload. getAllApplicableTestConfigurations then
 * narrows the cached set to the ids that apply to a given standard version and are not obsolete.
 */
package eu.britevex.esub.validator;

import eu.britevex.esub.validator.api.StandardVersion;
import eu.britevex.esub.validator.api.exception.ValidatorCoreError;
import eu.britevex.esub.validator.api.exception.ValidatorException;
import eu.britevex.esub.validator.xml.testconfigset.StandardType;
import eu.britevex.esub.validator.xml.testconfigset.StatusType;
import eu.britevex.esub.validator.xml.testconfigset.ValidatorTestConfigSet;
import eu.britevex.esub.validator.xml.testconfigset.ValidatorTestConfigSetItem;
import eu.britevex.esub.validator.xml.testconfigset.ValidatorTestConfigSetReader;

import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TestConfigSetManager {
	
	protected static final Logger log = LogManager.getLogger(TestConfigSetManager.class);
	
	private StandardType standardType;
	private ValidatorSettings settings;
	/**
	 * Stays null until the first load; after that it holds the last map that loaded successfully.
	 */
	private Map<String, ValidatorTestConfigSetItem> availableConfigs;
	
	
	public TestConfigSetManager(StandardType standardType, ValidatorSettings settings) {
		this.standardType = standardType;
		this.settings = settings;
	}
	
	
	/**
	 * Loads lazily, so the file is read only when the cache is still empty.
	 */
	public Map<String, ValidatorTestConfigSetItem> getAllAvailableTestConfigurations() {
		if (availableConfigs == null) {
			return refreshAllAvailableTestConfigurations();
		}
		return availableConfigs;
	}
	
	

	private Map<String, ValidatorTestConfigSetItem> findTestConfigurations() {
		// LinkedHashMap keeps the reader's order; if two items share an id, the later item
		// replaces the value but keeps the first one's position.
		Map<String, ValidatorTestConfigSetItem> appTestConfigs = new LinkedHashMap<String, ValidatorTestConfigSetItem>();
		
		//Check if there is an application specific configuration
		if (!Files.exists(this.settings.getTestConfigsFilePath(), LinkOption.NOFOLLOW_LINKS)) {
			// The existence check runs before parsing, so a missing file gets its own error code
			// instead of the parse error. With NOFOLLOW_LINKS, a symbolic link counts as present
			// when the link itself exists.
			throw new ValidatorException(ValidatorCoreError.ESVE_1105_XML_TESTCONFIG_NOT_FOUND, this.settings.getTestConfigsFilePath());
		
		}
		
		try {
			ValidatorTestConfigSet testConfigSet = ValidatorTestConfigSetReader.get(settings.getTestConfigsFilePath(), settings.getTestConfigsFolderPath());
			List<ValidatorTestConfigSetItem> testConfigs = testConfigSet.getTestConfigsByStandard(standardType);

			for (ValidatorTestConfigSetItem tc : testConfigs) {
				appTestConfigs.put(tc.getId(), tc);
			}
			
		} catch (ValidatorException ex) {
			// Errors that already carry a validator code pass through unchanged, so they are not
			// wrapped into the generic parse error below.
			throw ex;
		} catch (Exception ex) {
			throw new ValidatorException(ValidatorCoreError.ESVE_1100_XML_TESTCONFIGSET_PARSE, ex,
					this.settings.getTestConfigsFilePath().toString(), ex.getMessage());
		}

		return appTestConfigs;
	}
	
	/**
	 * If loading throws, the assignment is skipped and the previous cache stays in place.
	 */
	public Map<String, ValidatorTestConfigSetItem> refreshAllAvailableTestConfigurations() {
		this.availableConfigs = findTestConfigurations();
		return availableConfigs;
	}
	
	
	/**
	 * Returns ids in map order; the list is empty when nothing matches.
	 */
	public List<String> getAllApplicableTestConfigurations(StandardVersion version) {
		
		List<String> applicableConfigs = new ArrayList<String>();
		
		for (ValidatorTestConfigSetItem tc : getAllAvailableTestConfigurations().values()) {
			// An item must pass both tests, so a matching but OBSOLETE item is still left out and
			// only logged.
			if (tc.isApplicableForStandardVersion(version) && tc.getStatus() != StatusType.OBSOLETE ) {
				applicableConfigs.add(tc.getId());
			} else {
				log.debug("TestConfig {} is not applicable to version {}", tc.getId(), version);
			}
		}
		
		return applicableConfigs;
	}
	
	
}
