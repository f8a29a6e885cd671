package eu.britevex.esub.validator.xml.testconfig;

import eu.britevex.esub.validator.api.StandardVersion;

import java.io.FileInputStream;
import java.nio.file.Path;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.InputSource;

/**
 Reader for ValidatorTestConfig objects.
 <p>
 Simple reader that uses builtin unmarshalling from JDK.
 */
public class ValidatorTestConfigReader {


	/**
	 Get ValidatorTestConfig.

	 @param scope scope to set on the config
	 @param version standard version to set on the config
	 @param testConfigXMLPath path to XML file with test config
	 @return the test config read from the file
	 @throws Exception some XML binding problem occurred
	 */
	public static ValidatorTestConfig get(String scope, StandardVersion version, Path testConfigXMLPath)
			throws Exception {

		// The stream is closed by try-with-resources, even when validation or binding throws.
		try (FileInputStream fis = new FileInputStream(testConfigXMLPath.toString())) {
			SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			// The schema comes from the classpath. Once it is set on the unmarshaller, a document
			// that fails validation throws instead of binding partially.
			Schema schema = schemaFactory.newSchema(ValidatorTestConfigReader.class
					                                        .getResource("/xsd/esub-validator-test-config.xsd"));
			// The context is built on the subclass so the root binds to ValidatorTestConfig, not
			// the generated base.
			JAXBContext context = JAXBContext.newInstance(ValidatorTestConfig.class);
			// Read configuration into object model
			Unmarshaller u = context.createUnmarshaller();
			u.setSchema(schema);
			// Parser without external entity or DTD resolution
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			// JAXB matches elements by namespace, so the SAX parser must report namespace
			// information.
			parserFactory.setNamespaceAware(true);
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXSource source = new SAXSource(parserFactory.newSAXParser().getXMLReader(), new InputSource(fis));
			// With a declared type, the root element is bound to ValidatorTestConfig whatever its
			// element name.
			JAXBElement<ValidatorTestConfig> root = u.unmarshal(source, ValidatorTestConfig.class);
			// Scope and version are not part of the XML, so they come from the caller. getId
			// depends on both.
			root.getValue().setScope(scope);
			root.getValue().setVersion(version);
			return root.getValue();
		}
	}
}
