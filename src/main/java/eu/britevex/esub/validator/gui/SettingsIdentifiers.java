/*
 * Enumerates the application's settings, each with a storage key, a default string and a flag
 * marking it as boolean. The value accessors read and write through ConfigHandler and pass the
 * constant itself, so other code refers to a setting by constant instead of by its raw key.
 */
package eu.britevex.esub.validator.gui;

import eu.britevex.esub.validator.gui.util.ConfigHandler;

public enum SettingsIdentifiers {

	USER_NAME									("userName", ""),
	USER_ORG									("userOrganization", ""),
	USER_CONTACT								("userContactInfo", ""),

	PREF_DIR									("preferredDirectory", ""),

	AUTO_DETECT_PROXY							("autoDetectProxy", "true", true),
	USE_PROXY									("useProxy", "false", true),
	PROXY_SERVER								("proxyServer", ""),
	PROXY_PORT									("proxyPort", ""),
	
	LOG_LEVEL									("logLevel", "INFO"),

	UPDATE_TESTCONFIG_ON_START					("updateTestConfigOnStart", "true", true),

	HELP_URL									("helpURL", "https://portal.example/esub-validator"),

	ESUB_VIEWER_EXE								("eSubViewerExe", ""),

	APP_REPO_URL								("appRepoUrl", "https://portal.example/download/eSubValidator/repository"),
	TESTCONFIG_REPO_URL							("testConfigRepoUrl", "https://portal.example/download/eSubValidator"),
	VERSION_INFO_URL							("versionInfoUrl", "https://portal.example/version"),
	CHECK_VERSION_ON_START						("checkVersionOnStart", "true", true),

	LAST_OPENED_SUB								("lastOpenedSubmission", ""),

	DEBUG_SVRL_OUTPUT							("debugSvrlOutput", "false", true),
	DEBUG_XSLT_OUTPUT							("debugXsltOutput", "false", true)
	;

	private final String key;
	/**
	 * Set only for entries whose defaults are "true" or "false", such as AUTO_DETECT_PROXY.
	 */
	private final boolean isBoolean;
	private final String defaultValue;

	/**
	 * The two-argument form is for plain string settings and passes false for the boolean flag.
	 */
	SettingsIdentifiers(String key, String defaultValue) {
		this(key, defaultValue, false);
	}

	SettingsIdentifiers(String key, String defaultValue, boolean isBoolean) {
		this.key = key;
		this.defaultValue = defaultValue;
		this.isBoolean = isBoolean;
	}

	public String getKey() {
		return key;
	}

	public boolean isBoolean() {
		return isBoolean;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * The enum stores no current value; every read and write goes through ConfigHandler, and only
	 * the key and the default are fixed here.
	 */
	public String getValue() {
		return ConfigHandler.getSetting(this);
	}

	public boolean getValueBool() {
		return ConfigHandler.getSettingBool(this);
	}

	public void setValue(String value) {
		ConfigHandler.setSetting(this, value);
	}

	public void setValueBool(boolean value) {
		ConfigHandler.setSetting(this, value);
	}

	/**
	 * Returns the storage key, so a constant prints as "logLevel" rather than LOG_LEVEL.
	 */
	@Override
	public String toString() {
		return key;
	}


}
