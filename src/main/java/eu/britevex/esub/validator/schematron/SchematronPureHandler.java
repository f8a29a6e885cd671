/*
 * Evaluates a Schematron rule file directly against one XML file and returns the SVRL result. It
 * registers the createPath and resolvePID XPath functions under one custom namespace, each taking
 * one argument. It also attaches the caller's error handler and checks the rule file before
 * applying it. An invalid rule file and every other failure raise ValidatorException with distinct
 * error codes.
 */
package eu.britevex.esub.validator.schematron;

import com.helger.commons.io.resource.FileSystemResource;
import com.helger.commons.io.resource.IReadableResource;
import com.helger.schematron.pure.SchematronResourcePure;
import com.helger.schematron.pure.errorhandler.IPSErrorHandler;
import com.helger.schematron.svrl.jaxb.SchematronOutputType;
import com.helger.schematron.xpath.XPathConfigBuilder;
import com.helger.xml.xpath.MapBasedXPathFunctionResolver;
import com.helger.xml.xpath.MapBasedXPathVariableResolver;

import eu.britevex.esub.validator.api.exception.ValidatorCoreError;
import eu.britevex.esub.validator.api.exception.ValidatorException;

import java.nio.file.Path;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SchematronPureHandler {

    protected static final Logger log = LogManager.getLogger(SchematronPureHandler.class);

    private static final String CUSTOM_FUNCTION_NAMESPACE = "https://esubmission.croplifeeurope.eu/esub-validator";
    private static final String CUSTOM_FUNCTION_CREATEPATH = "createPath";
    private static final String CUSTOM_FUNCTION_RESOLVEPID = "resolvePID";

    public static SchematronOutputType evaluateRules(Path targetXmlFilePath, Path schematronRuleFilePath, IPSErrorHandler errorHandler) {
        // Register custom function resolver for the "createPath" and "resolvePID" functions
        final MapBasedXPathFunctionResolver customFunctionResolver = new MapBasedXPathFunctionResolver();
        // createPath resolves against the validated file's folder, so rules can refer to files
        // stored next to it.
        customFunctionResolver.addUniqueFunction(CUSTOM_FUNCTION_NAMESPACE, CUSTOM_FUNCTION_CREATEPATH, 1, new SchematronCreatePathFunction(targetXmlFilePath.getParent()));
        customFunctionResolver.addUniqueFunction(CUSTOM_FUNCTION_NAMESPACE, CUSTOM_FUNCTION_RESOLVEPID, 1, new SchematronResolvePIDFunction());
        // Left empty: no custom XPath variables are defined.
        final MapBasedXPathVariableResolver customVariableResolver = new MapBasedXPathVariableResolver();
        final IReadableResource targetXmlResource = new FileSystemResource(targetXmlFilePath);

        try {
            log.debug("Try as SchematronResourcePure with custom FunctionResolver");
            final SchematronResourcePure srp = SchematronResourcePure.fromFile(schematronRuleFilePath.toFile());
            final XPathConfigBuilder builder = new XPathConfigBuilder();
            builder.setXPathFunctionResolver(customFunctionResolver);
            builder.setXPathVariableResolver(customVariableResolver);
            srp.setXPathConfig(builder.build());
            srp.setErrorHandler(errorHandler);
            if (srp.isValidSchematron()) {
                // Apply schematron and return the result as SVRL
                return srp.applySchematronValidationToSVRL(targetXmlResource);
            } else {
                throw new ValidatorException(ValidatorCoreError.ESVE_5010_SCHEMATRON_INVALID_RULE_FILE, schematronRuleFilePath);
            }
        } catch (final ValidatorException e) {
            // Rethrown as is so the invalid-rule-file code is not rewrapped as a general
            // validation failure by the catch below.
            throw e;
        } catch (final Exception e) {
            throw new ValidatorException(ValidatorCoreError.ESVE_5020_SCHEMATRON_VALIDATION, e, schematronRuleFilePath, e.getMessage());
        }
    }

}
