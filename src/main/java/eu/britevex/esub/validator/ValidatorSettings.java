/*
 * Holds the mutable settings the validator reads: where the test-configuration file and its folder
 * live, where results go, the preprocess file name, the backbone file names for each standard,
 * user info and two Schematron output switches. Defaults sit under a base folder taken from the
 * APPDATA environment variable. Each instance starts from these defaults, and a caller can change
 * any value through the setters.
 */
package eu.britevex.esub.validator;

import eu.britevex.esub.validator.xml.result.UserInfoType;

import java.nio.file.Path;
import java.nio.file.Paths;

public class ValidatorSettings {
    
    /**
     * The environment variable is read once, when the class is first loaded, so later changes to
     * it have no effect on these paths.
     */
    public static final Path DEFAULT_APP_DATA = Paths.get(System.getenv("APPDATA"), "CLE", "eSubmissionValidator");
    
    public static final Path DEFAULT_TESTCONFIG_FILE = DEFAULT_APP_DATA.resolve("TestConfigurations.xml");
    public static final Path DEFAULT_TESTCONFIG_DATA = DEFAULT_APP_DATA.resolve("TestConfigurations");
    public static final Path DEFAULT_RESULT_FILES = DEFAULT_APP_DATA.resolve("results");
    
    /**
     * Read by the test-configuration manager, which requires this file to exist before it parses
     * it.
     */
    private Path testConfigsFilePath = DEFAULT_TESTCONFIG_FILE;
    /**
     * Passed to the test-configuration reader together with the file path above.
     */
    private Path testConfigsFolderPath = DEFAULT_TESTCONFIG_DATA;
    private Path resultFilesPath = DEFAULT_RESULT_FILES;
    private String preprocessFilename = "preprocess";
    /**
     * Order matters: factory detection returns the first name found in a directory, so caddy.xml
     * wins over main.caddy when both exist.
     */
    private String[] caddyBackboneFileNames = new String[] {"caddy.xml", "main.caddy"};
    /**
     * Same first-match order as for CADDY_XML; a name listed in both arrays would make a directory
     * match both standards and be rejected as ambiguous.
     */
    private String[] ghstsBackboneFileNames = new String[] {"ghsts.xml", "main.ghsts"};
    private UserInfoType userInfo = new UserInfoType();
    /**
     * Both Schematron output switches start off.
     */
    private boolean outputSchematronXSLTResult = false;
    private boolean outputSchematronSVRLResult = false;
        

    public Path getTestConfigsFilePath() {
        return testConfigsFilePath;
    }

    public void setTestConfigsFilePath(Path testConfigsFilePath) {
        this.testConfigsFilePath = testConfigsFilePath;
    }

    public Path getTestConfigsFolderPath() {
        return testConfigsFolderPath;
    }

    public void setTestConfigsFolderPath(Path testConfigsFolderPath) {
        this.testConfigsFolderPath = testConfigsFolderPath;
    }

    public Path getResultFilesPath() {
        return resultFilesPath;
    }

    public void setResultFilesPath(Path resultFilesPath) {
        this.resultFilesPath = resultFilesPath;
    }

    public String getPreprocessFilename() {
        return preprocessFilename;
    }

    public void setPreprocessFilename(String preprocessFilename) {
        this.preprocessFilename = preprocessFilename;
    }


    public String[] getCaddyBackboneFileNames() {
        return caddyBackboneFileNames;
    }


    public void setCaddyBackboneFileNames(String[] caddyBackboneFileNames) {
        this.caddyBackboneFileNames = caddyBackboneFileNames;
    }


    public String[] getGhstsBackboneFileNames() {
        return ghstsBackboneFileNames;
    }


    public void setGhstsBackboneFileNames(String[] ghstsBackboneFileNames) {
        this.ghstsBackboneFileNames = ghstsBackboneFileNames;
    }


    public UserInfoType getUserInfo() {
        return userInfo;
    }


    public void setUserInfo(UserInfoType userInfo) {
        this.userInfo = userInfo;
    }
    
    public boolean getOutputSchematronSVRLResult() {
    	return outputSchematronSVRLResult;
    }
    
    public void setOutputSchematronSVRLResult(boolean outputSchematronSVRLResult) {
    	this.outputSchematronSVRLResult = outputSchematronSVRLResult;
    }
    
    public boolean getOutputSchematronXSLTResult() {
    	return outputSchematronXSLTResult;
    }
    
    public void setOutputSchematronXSLTResult(boolean outputSchematronXSLTResult) {
    	this.outputSchematronXSLTResult = outputSchematronXSLTResult;
    }
}
