/*
 * Evaluates XSLT-based Schematron rule files by converting them to XSLT, applying them to the
 * target XML and reading the resulting DOM as SVRL. Before reading, the DOM is reshaped: in every
 * failed-assert and successful-report element, the message text element is copied into each
 * diagnostic reference and then moved to the end. An invalid rule file and any failure while
 * applying or reading raise ValidatorException with distinct codes.
 */
package eu.britevex.esub.validator.schematron;

import com.helger.commons.io.resource.FileSystemResource;
import com.helger.commons.io.resource.IReadableResource;
import com.helger.schematron.svrl.SVRLMarshaller;
import com.helger.schematron.svrl.jaxb.SchematronOutputType;
import com.helger.schematron.xslt.SchematronResourceSCH;

import eu.britevex.esub.validator.api.exception.ValidatorCoreError;
import eu.britevex.esub.validator.api.exception.ValidatorException;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SchematronXSLHandler {

    protected static final Logger log = LogManager.getLogger(SchematronXSLHandler.class);

    public static SchematronOutputType evaluateRules(Path targetXmlFilePath, Path schematronRuleFilePath) {
        final IReadableResource targetXmlResource = new FileSystemResource(targetXmlFilePath);

        log.info("Trying Schematron rule file {} as SchematronResourceSCH", schematronRuleFilePath);
        final IReadableResource schematronRuleResource = new FileSystemResource(schematronRuleFilePath);
        final SchematronResourceSCH asr = new SchematronResourceSCH(schematronRuleResource);
        // Accepts foreign elements, such as XSLT instructions in the rule file, rather than
        // treating the rule file as invalid.
        asr.setAllowForeignElements(true);
        if (asr.isValidSchematron()) {

            // Apply schematron, fix the SVRL element order and read the result
            try {
                final Document schDocOut = asr.applySchematronValidation(targetXmlResource);
                // Must run before SVRLMarshaller.read. Afterwards each diagnostic reference holds
                // a text element, which the issue builder reads as recovery info.
                fixSVRLSchema(schDocOut);
                return new SVRLMarshaller().read(schDocOut);
            } catch (final Exception se) {
                throw new ValidatorException(ValidatorCoreError.ESVE_5020_SCHEMATRON_VALIDATION, se, schematronRuleFilePath, se.getMessage());
            }


        } else {
            throw new ValidatorException(ValidatorCoreError.ESVE_5010_SCHEMATRON_INVALID_RULE_FILE, schematronRuleFilePath);
        }
    }

    /**
     * Matches by qualified name, so only elements written with the svrl prefix are reshaped; all
     * matches are collected before any is changed.
     */
    private static void fixSVRLSchema(final Document schDocOut) {
        final List<Node> fixElements = new ArrayList<>();
        fixElements.addAll(collectElements(schDocOut, "svrl:failed-assert"));
        fixElements.addAll(collectElements(schDocOut, "svrl:successful-report"));
        fixDiagnosticReferenceOrder(fixElements);
    }

    private static void fixDiagnosticReferenceOrder(List<Node> fixElements) {
        for (Node fixElem : fixElements) {
            // Only the first svrl:text child is used; an element without one is left unchanged.
            Node textNode = null;
            for (int i = 0; i < fixElem.getChildNodes().getLength(); i++) {
                final Node childNode = fixElem.getChildNodes().item(i);
                if ("svrl:text".equals(childNode.getNodeName())) {
                    textNode = childNode;
                    break;
                }
            }
            if (textNode != null) {
                for (int i = 0; i < fixElem.getChildNodes().getLength(); i++) {
                    final Node childNode = fixElem.getChildNodes().item(i);
                    if ("svrl:diagnostic-reference".equals(childNode.getNodeName())) {
                        // The deep clone keeps the text element's name and attributes, but its
                        // content is replaced by the reference's own trimmed text, which is then
                        // cleared from the reference.
                        final Node textChild = textNode.cloneNode(true);
                        textChild.setTextContent(childNode.getTextContent().trim());
                        childNode.setTextContent(null);
                        childNode.appendChild(textChild);
                    }
                }
                // removeChild returns the node, so appending it moves the original text element
                // after every other child.
                fixElem.appendChild(fixElem.removeChild(textNode));
            }
        }
    }

    /**
     * Depth-first search returning matches in document order. It does not look inside a matched
     * element, so matches nested in another match are not returned.
     */
    private static List<Node> collectElements(final Node node, final String searchElement) {
        final List<Node> foundElements = new ArrayList<>();
        if (node.hasChildNodes()) {
            for (int i = 0; i < node.getChildNodes().getLength(); i++) {
                final Node childNode = node.getChildNodes().item(i);
                if (searchElement.equals(childNode.getNodeName())) {
                    foundElements.add(childNode);
                } else {
                    foundElements.addAll(collectElements(childNode, searchElement));
                }
            }
        }
        return foundElements;
    }
}
