/*
 * Runs a validating, namespace-aware SAX parse of an XML file against XML Schema and turns each
 * parser warning, error and fatal error into a ValidationIssue. The anonymous error handler
 * appends to one list shared with the enclosing method as parsing proceeds. A fatal error, or a
 * warning whose category is schema_reference.4, throws a SAXException that ends the parse. The
 * caller then gets the issues gathered so far behind one leading XSDMismatch issue, while any
 * other failure becomes a ValidatorException.
 */
package eu.britevex.esub.validator.utils;

import eu.britevex.esub.validator.api.ValidationIssue;
import eu.britevex.esub.validator.api.exception.ValidatorCoreError;
import eu.britevex.esub.validator.api.exception.ValidatorException;
import eu.britevex.esub.validator.xml.result.SeverityType;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * Parses the XML file against the XSD schema description and lists all mismatches.
 *
 */
public class XmlValidator extends Observable
{
    private static final Logger log = LogManager.getLogger(XmlValidator.class);

    /**
     * Validates the supplied XML file against the XSD schema.
     *
     * @param testId       Identifier of the test the reported issues belong to.
     * @param xmlFilePath  Path to the XML file
     * @return             List of validation issues.
     */
    public static List<ValidationIssue> validate(String testId, Path xmlFilePath)
    {
        // The handler captures this list, so issues recorded before an abort still reach the
        // caller through the SAXException branch.
        final List<ValidationIssue> issues = new ArrayList<>();
        try
        {
            // obtain a SAX parser factory
            SAXParserFactory saxFactory = SAXParserFactory.newInstance();

            // create a SAXParser object
            saxFactory.setValidating(true);
            saxFactory.setNamespaceAware(true);
            // do not resolve external entities of the submitted document
            saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // The parser must exist before the schema language property can be set on it; with
            // validation on, that property makes it check against XML Schema rather than a DTD.
            SAXParser parser = saxFactory.newSAXParser();

            // Set the schema language if necessary
            parser.setProperty("http://java.sun.com/xml/jaxp/properties/schemaLanguage", "http://www.w3.org/2001/XMLSchema");
            XMLReader reader = parser.getXMLReader();

            // set an ErrorHandler before parsing
            reader.setErrorHandler(new ErrorHandler()
            {
                private ValidationIssue evaluateIssue(String severity, SAXParseException exception)
                {
                    // The text before the first colon becomes the category and the remaining parts
                    // are joined without their colons, so a message "abc: x: y" gives category
                    // "abc" and description " x y".
                    String[] errArr = exception.getMessage().split(":");
                    StringBuilder sb = new StringBuilder();
                    for (int i = 1; i < errArr.length; i++)
                    {
                        sb.append(errArr[i]);
                    }
                    final String recoveryInfo = "Have a look at line number " + Integer.toString(exception.getLineNumber()) + " at column number " + Integer.toString(exception.getColumnNumber());
                    final String location = "Line: " + exception.getLineNumber() + " Column: " + exception.getColumnNumber();
                    // The severity string is mapped through SeverityType.fromValue, and the issue
                    // is added to the shared list here, so every handler callback records it.
                    ValidationIssue iss = new ValidationIssue(testId, errArr[0], "", location, sb.toString(), SeverityType.fromValue(severity), recoveryInfo);
                    issues.add(iss);
                    return iss;
                }

                @Override
                public void warning(SAXParseException exception) throws SAXException
                {
                    ValidationIssue iss = evaluateIssue("warning", exception);
                    // The warning is already recorded before this check, so it also appears in the
                    // returned list.
                    if ("schema_reference.4".equalsIgnoreCase(iss.getCategory())) // a schema reference warning aborts the validation
                    {
                        throw new SAXException("Fatal Error!", exception);
                    }
                }

                @Override
                public void error(SAXParseException exception) throws SAXException
                {
                    evaluateIssue("error", exception);
                }

                @Override
                public void fatalError(SAXParseException exception) throws SAXException
                {
                    // Fatal errors are stored with severity "error", then rethrown because the
                    // parser cannot continue.
                    evaluateIssue("error", exception);
                    throw new SAXException("Fatal Error!", exception);
                }
            });

            reader.parse(new InputSource(xmlFilePath.toString()));
        }
        catch (SAXException se)
        {
            log.error("SAXException: {}", se.getMessage());
            ArrayList<ValidationIssue> errList = new ArrayList<>();
            // The reason for the abort comes first, followed by the issues collected before it.
            errList.add(new ValidationIssue(testId, "XSDMismatch", "XSD", xmlFilePath.toString(), "XSD mismatch - " + se.getMessage(), se.getMessage()));
            errList.addAll(issues);
            return errList;
        }
        catch (Exception ex)
        {
            // Failures other than SAX ones, such as parser setup or I/O problems, are wrapped
            // together with the file path.
            throw new ValidatorException(ValidatorCoreError.ESVE_4050_VALIDATOR_XSD, ex, xmlFilePath, ex.getMessage());
        }

        // Reached only when parsing finishes without a SAXException; the list is empty if no
        // warnings or errors were reported.
        return issues;
    }

}
