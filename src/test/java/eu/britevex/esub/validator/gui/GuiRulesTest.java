package eu.britevex.esub.validator.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import eu.britevex.esub.validator.ValidatorSettings;
import eu.britevex.esub.validator.api.ValidationIssue;
import eu.britevex.esub.validator.gui.menu.ExportDetailsAsCSV;
import eu.britevex.esub.validator.gui.parts.IssuesPart;
import eu.britevex.esub.validator.gui.util.ConfigHandler;
import eu.britevex.esub.validator.gui.util.LastOpenedSubmissionsHandler;
import eu.britevex.esub.validator.xml.result.SeverityType;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules that the GUI jobs rest on and that run without the workbench: the recent list, the stored settings,
 * the CSV rows.
 */
public class GuiRulesTest {

	private static final Path SETTINGS_FILE = ValidatorSettings.DEFAULT_APP_DATA.resolve("config/settings.properties");

	/** The settings file exists before ConfigHandler loads: outside the program it cannot copy the bundled one. */
	@BeforeClass
	public static void writeSettingsFile() throws Exception {
		Files.createDirectories(SETTINGS_FILE.getParent());
		Files.write(SETTINGS_FILE, "userOrganization=ACME\n".getBytes());
	}

	@Test
	public void recentListKeepsTheLastTenMostRecentFirst() {
		for (int i = 0; i < 12; i++) {
			LastOpenedSubmissionsHandler.addEntry(Paths.get("/sub" + i));
		}
		LastOpenedSubmissionsHandler.addEntry(Paths.get("/sub5"));
		LastOpenedSubmissionsHandler.removeEntry(Paths.get("/sub2"));
		assertEquals("[/sub5, /sub11, /sub10, /sub9, /sub8, /sub7, /sub6, /sub4, /sub3]",
				LastOpenedSubmissionsHandler.getEntries().toString());
	}

	@Test
	public void settingsAreStoredOnlyWhereTheyDifferFromTheirDefault() throws Exception {
		assertEquals("ACME", SettingsIdentifiers.USER_ORG.getValue());
		SettingsIdentifiers.USER_NAME.setValue("Jane Tester");
		SettingsIdentifiers.HELP_URL.setValue(SettingsIdentifiers.HELP_URL.getDefaultValue());
		SettingsIdentifiers.DEBUG_SVRL_OUTPUT.setValueBool(true);
		SettingsIdentifiers.AUTO_DETECT_PROXY.setValueBool(true);
		LastOpenedSubmissionsHandler.addEntry(Paths.get("/recent"));
		ConfigHandler.saveSettings(null);

		Properties stored = new Properties();
		try (FileInputStream fis = new FileInputStream(SETTINGS_FILE.toFile())) {
			stored.load(fis);
		}
		assertEquals("Jane Tester", stored.getProperty("userName"));
		assertEquals("ACME", stored.getProperty("userOrganization"));
		assertEquals("true", stored.getProperty("debugSvrlOutput"));
		assertEquals("/recent", stored.getProperty("lastOpenedSubmission0"));
		assertFalse(stored.containsKey("helpURL"));
		assertFalse(stored.containsKey("autoDetectProxy"));
	}

	@Test
	public void csvRowsQuoteEveryCellAndLeaveMissingHintsEmpty() throws Exception {
		IssuesPart issuesPart = new IssuesPart();
		issuesPart.getIssues().add(new ValidationIssue("T1", "CHECKSUM", "ctx", "/a/b", "MD5 differs", SeverityType.ERROR, null));
		issuesPart.getIssues().add(new ValidationIssue("T2", "UNREFERENCED", "ctx", "/c", "not referenced", SeverityType.WARNING, "Reference it"));
		issuesPart.getIssues().add(new ValidationIssue("T3", "UNREFERENCED", "ctx", "/d", "my \"draft\";\nnotes", SeverityType.WARNING, null));
		StringWriter csv = new StringWriter();
		Method writeIssues = ExportDetailsAsCSV.class.getDeclaredMethod("writeIssues", BufferedWriter.class, IssuesPart.class);
		writeIssues.setAccessible(true);
		writeIssues.invoke(null, new BufferedWriter(csv), issuesPart);

		// quotes in a cell are doubled, so its delimiter and line break stay inside it
		assertEquals("sep=;\nSeverity;Test Id;Category;Message;Recovery hint;Location\n"
				+ "\"ERROR\";\"T1\";\"CHECKSUM\";\"MD5 differs\";\"\";\"/a/b\"\n"
				+ "\"WARNING\";\"T2\";\"UNREFERENCED\";\"not referenced\";\"Reference it\";\"/c\"\n"
				+ "\"WARNING\";\"T3\";\"UNREFERENCED\";\"my \"\"draft\"\";\nnotes\";\"\";\"/d\"\n",
				csv.toString().replace(System.lineSeparator(), "\n"));
	}
}
