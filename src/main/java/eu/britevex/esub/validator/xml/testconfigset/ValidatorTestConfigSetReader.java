package eu.britevex.esub.validator.xml.testconfigset;

import eu.britevex.esub.validator.api.exception.ValidatorCoreError;
import eu.britevex.esub.validator.api.exception.ValidatorException;
import eu.britevex.esub.validator.xml.testconfig.ValidatorTestConfigReader;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

public class ValidatorTestConfigSetReader {

    private static final String TESTCONFIG_FILENAME = "TestConfiguration.xml";

    /**
     * Parses and validates the set file only. No data folders are checked and no inner
     * configurations are loaded.
     */
    public static ValidatorTestConfigSet getWithoutChilds(Path testConfigSetXMLPath) throws Exception {
        return ValidatorTestConfigSetReader.get(testConfigSetXMLPath, null);
    }

    /**
     * Reads the test configuration set from the given XML file. If a data path is given, the inner test configuration
     * of each non-obsolete test configuration is read from that path using a convention: the first folder level is
     * the value of the {@link StandardType}, the second one is the test configuration id.
     * 
     * /standardType1 /folder1/TestConfiguration.xml /folder1/... /folder2/TestConfiguration.xml /folder2/...
     * /standardType2 /folder1/TestConfiguration.xml ...
     * 
     * @param testConfigSetXMLPath
     *            gets the path of {@code esub-validator-test-config-set.xml} file which defines the set
     * @param testConfigSetDataPath
     *            gets the path of the folder holding the test configuration data, or {@code null} to skip reading it
     * @return the test configuration set
     * @throws Exception
     *             if the test configuration set cannot be read
     * @throws ValidatorException
     *             if a test configuration file does not exist or cannot be parsed
     */
    public static ValidatorTestConfigSet get(Path testConfigSetXMLPath, Path testConfigSetDataPath) throws Exception {
        ValidatorTestConfigSet res = null;

        // Read XML
        try (FileInputStream fis = new FileInputStream(testConfigSetXMLPath.toString())) {
            // The schema is loaded from the classpath, and unmarshalling fails on any document
            // that does not conform to it.
            SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            Schema schema = schemaFactory
                    .newSchema(ValidatorTestConfigSetReader.class.getResource("/xsd/esub-validator-test-config-set.xsd"));
            JAXBContext context = JAXBContext.newInstance(ValidatorTestConfigSet.class);
            Unmarshaller u = context.createUnmarshaller();
            u.setSchema(schema);
            // No DTDs or external entities in the input
            XMLInputFactory xif = XMLInputFactory.newInstance();
            // DTDs and external entities are turned off before the stream reader is created.
            // Settings applied after creation would not affect it.
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLStreamReader xsr = xif.createXMLStreamReader(fis);
            // Passing the subclass as the declared type makes the root a ValidatorTestConfigSet,
            // so getTestConfigsByStandard is available on the result.
            JAXBElement<ValidatorTestConfigSet> root = u.unmarshal(xsr, ValidatorTestConfigSet.class);
            res = root.getValue();
        } catch (Exception ex) {
            // Any failure is reported as ESVE_1100 with the file path, including a missing file,
            // an I/O error, a schema violation or a binding error.
            throw new ValidatorException(ValidatorCoreError.ESVE_1100_XML_TESTCONFIGSET_PARSE, ex,
                    testConfigSetXMLPath.toString(), ex.getMessage());
        }

        if (testConfigSetDataPath == null) {
            return res;
        }

        // Read test configuration files
        // Foreach standard
        for (TestStandard testStd : res.getTestStandard()) {
            // Foreach standard test config
            for (ValidatorTestConfigSetItem testCfg : res.getTestConfigsByStandard(testStd.getName())) {
                // Do NOT read the inner data of obsolete test configs!
                if (StatusType.OBSOLETE.equals(testCfg.getStatus())) {
                    // Obsolete items need no data folder. Their source path and inner
                    // configuration stay null.
                    continue;
                }

                // Check data path
                Path testConfigXMLPath = Paths.get(testConfigSetDataPath.toString(), testStd.getName().value(),
                        testCfg.getId(), TESTCONFIG_FILENAME);

                // With NOFOLLOW_LINKS, a symbolic link is checked itself rather than its target.
                // The first missing file ends the whole read.
                if (!Files.exists(testConfigXMLPath, LinkOption.NOFOLLOW_LINKS)) {
                    throw new ValidatorException(ValidatorCoreError.ESVE_1105_XML_TESTCONFIG_NOT_FOUND,
                            testConfigXMLPath.toString());
                }

                // Set before parsing, so the path is recorded even if parsing then fails.
                testCfg.setSourceFilePath(testConfigXMLPath.toString());

                // Read inner test configs
                try {
                    testCfg.setInnerTestConfig(
                            ValidatorTestConfigReader.get(testCfg.getScope(), testCfg.getVersion(), testConfigXMLPath));
                } catch (Exception ex) {
                    // Parse errors are reported with the file path. Items processed before the
                    // failure keep their inner configurations, but the set is not returned.
                    throw new ValidatorException(ValidatorCoreError.ESVE_1110_XML_TESTCONFIG_PARSE, ex,
                            testConfigXMLPath.toString(), ex.getMessage());
                }
            }
        }

        return res;

    }
}
