/*
 * Runs Schematron validation of one XML file and turns the SVRL result into validation issues. A
 * rule file whose text contains the double-quoted XSLT namespace goes to the XSLT handler; any
 * other goes to the pure handler, together with an error handler that writes into the same issue
 * list. The SVRL entries are then walked in order, and each fired rule sets the context and
 * severity for the asserts and reports that follow it. Optional debug output moves intermediate
 * XSLT files and writes the SVRL document into an output folder, with an optional name prefix.
 */
package eu.britevex.esub.validator.schematron;

import com.helger.commons.error.IError;
import com.helger.commons.error.level.EErrorLevel;
import com.helger.schematron.SchematronDebug;
import com.helger.schematron.pure.errorhandler.IPSErrorHandler;
import com.helger.schematron.svrl.jaxb.DiagnosticReference;
import com.helger.schematron.svrl.jaxb.FailedAssert;
import com.helger.schematron.svrl.jaxb.FiredRule;
import com.helger.schematron.svrl.jaxb.ObjectFactory;
import com.helger.schematron.svrl.jaxb.SchematronOutputType;
import com.helger.schematron.svrl.jaxb.SuccessfulReport;
import com.helger.schematron.svrl.jaxb.Text;

import eu.britevex.esub.validator.api.ValidationIssue;
import eu.britevex.esub.validator.api.exception.ValidatorCoreError;
import eu.britevex.esub.validator.api.exception.ValidatorException;
import eu.britevex.esub.validator.xml.result.SeverityType;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Utility class for Schematron rule validation.
 * <p>
 * This class offers methods for validation of XML documents using Schematron rules - in the form of a Schematron rule file (*.sch).
 * Rule files that reference the XSLT namespace are evaluated with {@link SchematronXSLHandler}.
 * All other rule files are evaluated with {@link SchematronPureHandler}, which offers the custom "createPath" and "resolvePID" functions.
 * </p>
 */

public class SchematronHandler {

    protected static final Logger log = LogManager.getLogger(SchematronHandler.class);

    /**
     * Includes the double quotes, so it matches only where the namespace URI is written
     * double-quoted; a rule file declaring it in single quotes goes to the pure handler.
     */
    private static final String XSLT_NAMESPACE = "\"http://www.w3.org/1999/XSL/Transform\"";

    /**
     * Used when a fired rule has no role, when its role is not a known severity, and for asserts
     * or reports that come before any fired rule.
     */
    private static final SeverityType DEFAULT_ERROR_SEVERITY = SeverityType.ERROR;

    /**
     * Starts the Schematron rule validation of the given XML instance file with the referenced Schematron rule file.
     */
    public static List<ValidationIssue> evaluateRules(String testId, Path targetXmlFilePath, Path schematronRuleFilePath) {
        return evaluateRules(testId, targetXmlFilePath, schematronRuleFilePath, false, false, null, null);
    }

    /**
     * Starts the Schematron rule validation of the given XML instance file with the referenced Schematron rule file.
     */
    public static List<ValidationIssue> evaluateRules(String testId, Path targetXmlFilePath, Path schematronRuleFilePath, boolean outputXSLT, boolean outputSVRL, Path outputPath, String outputPrefix) {
        // Checked first so a missing rule file gets its own error code rather than a read failure
        // from usesXsl; with NOFOLLOW_LINKS a dangling symbolic link still counts as existing.
        if (!Files.exists(schematronRuleFilePath, LinkOption.NOFOLLOW_LINKS)) {
            log.error("No .sch Rule file exists here: {}", schematronRuleFilePath);
            throw new ValidatorException(ValidatorCoreError.ESVE_5000_SCHEMATRON_MISSING_RULE_FILE, schematronRuleFilePath);
        }

        log.debug("Starting Schmatron validation");
        log.debug("Schematron Rule File {}", schematronRuleFilePath);
        log.debug("XML Source File {}", targetXmlFilePath);
        SchematronOutputType schematronOutput = null;

        // Shared with the pure handler's error handler, so library errors reported during
        // evaluation come before any issue taken from the SVRL result.
        List<ValidationIssue> issues = new ArrayList<>();

        // Configure debug output
        SchematronDebug.setDebugMode(outputXSLT && outputPath != null);
        // These are static library settings, so they are set on every call, including to false,
        // instead of keeping values from an earlier call; XSLT output also needs a non-null output
        // path.
        SchematronDebug.setSaveIntermediateXSLTFiles(outputXSLT && outputPath != null);
        if (outputXSLT && outputPath != null) {
            SchematronDebug.setIntermediateFinalXSLTFolder(outputPath.toFile());
            SchematronDebug.setIntermediateMinifiedSCHFolder(outputPath.toFile());
        }

        // Evaluate Schematron rules
        if (usesXsl(schematronRuleFilePath)) {
            schematronOutput = SchematronXSLHandler.evaluateRules(targetXmlFilePath, schematronRuleFilePath);

        } else {
            schematronOutput = SchematronPureHandler.evaluateRules(targetXmlFilePath, schematronRuleFilePath, getPureErrorHandler(testId, issues));
        }

        if (schematronOutput == null) {
            throw new ValidatorException(ValidatorCoreError.ESVE_5030_SCHEMATRON_EVALUATION, schematronRuleFilePath, "Schematron output is null");
        }
        SeverityType ruleSeverity;
        try {
            log.debug("Schematron test result SVRL: {}", schematronOutput.toString());
            ruleSeverity = DEFAULT_ERROR_SEVERITY;
            FiredRule currentRule = null;
            // Relies on entry order: each failed assert or successful report is tied to the latest
            // fired rule seen before it. Entries of any other class, such as active patterns, are
            // ignored.
            for (Object o : schematronOutput.getActivePatternAndFiredRuleAndFailedAssert()) {
                if (o.getClass() == FiredRule.class) {
                    currentRule = (FiredRule) o;
                    log.debug("Fired rule: {}", currentRule.getContext());
                    try {
                        // A role accepted by SeverityType.fromValue becomes the severity; a
                        // missing or rejected role falls back to ERROR. The value holds until the
                        // next fired rule.
                        ruleSeverity = (currentRule.getRole() == null) ? DEFAULT_ERROR_SEVERITY : SeverityType.fromValue(currentRule.getRole());
                    } catch (IllegalArgumentException iax) {
                        log.warn("Could not parse role {} as severity type, using default {} severity", currentRule.getRole(), DEFAULT_ERROR_SEVERITY);
                        ruleSeverity = DEFAULT_ERROR_SEVERITY;
                    }
                } else if (o.getClass() == FailedAssert.class) {
                    final FailedAssert issue = (FailedAssert) o;
                    log.debug("Schematron FailedAssert message ({}): {}", issue.getLocation(), issue.getText());
                    // Before the first fired rule the context is empty and the severity is the
                    // default; the flag attribute becomes the issue category. Successful reports
                    // below are treated the same way.
                    issues.add(getIssueObject(testId, issue.getFlag(), (currentRule != null) ? currentRule.getContext() : "", ruleSeverity,
                            issue.getDiagnosticReference(), issue.getText(), issue.getLocation()));

                } else if (o.getClass() == SuccessfulReport.class) {
                    final SuccessfulReport issue = (SuccessfulReport) o;
                    log.debug("Schematron SuccessfulReport message ({}): {}", issue.getLocation(), issue.getText());
                    issues.add(getIssueObject(testId, issue.getFlag(), (currentRule != null) ? currentRule.getContext() : "", ruleSeverity, issue.getDiagnosticReference(),
                            issue.getText(), issue.getLocation()));

                }
            }
        } catch (Exception e) {
            // Any failure while walking the entries or building an issue is wrapped with the
            // evaluation error code and the rule file path.
            throw new ValidatorException(ValidatorCoreError.ESVE_5030_SCHEMATRON_EVALUATION, e, schematronRuleFilePath, e.getMessage());
        }

        // Move outputs to desired debug folder
        if (outputXSLT && outputPath != null) {
            // The library names intermediate files after the rule file; these calls add the
            // prefix. For example, rule r.sch with prefix t1 turns r.sch.xslt into t1.r.sch.xslt.
            saveXSLTDebugOutput(outputPath, schematronRuleFilePath.getFileName().toString(), outputPrefix, ".xslt");
            saveXSLTDebugOutput(outputPath, schematronRuleFilePath.getFileName().toString(), outputPrefix, ".min-xslt.sch");
        }
        if (outputSVRL && outputPath != null) {
            // For example, t1.r.sch.svrl.xml, or r.sch.svrl.xml with a null prefix.
            final Path outputFilePath = outputPath.resolve(((outputPrefix != null) ? outputPrefix + "." : "") + schematronRuleFilePath.getFileName().toString() + ".svrl.xml");
            try {
                ObjectFactory sof = new ObjectFactory();
                JAXBElement<SchematronOutputType> schOutputRoot = sof.createSchematronOutput(schematronOutput);
                JAXBContext jaxbCtx = JAXBContext.newInstance(SchematronOutputType.class.getPackage().getName());
                Marshaller marshaller = jaxbCtx.createMarshaller();
                marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
                marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
                try (final OutputStream os = new FileOutputStream(outputFilePath.toFile())) {
                    marshaller.marshal(schOutputRoot, os);
                }
            } catch (Exception e) {
                // SVRL saving is debug output only, so a failure is logged and the issues are
                // still returned.
                log.warn("Could not save SVRL debug output from to <" + outputFilePath + ">: " + e.getMessage(), e);
            }
        }

        return issues;
    }

    /**
     * Moves one intermediate file to its prefixed name, replacing an existing target. A missing
     * source file is skipped, and a failed move is only logged.
     */
    private static void saveXSLTDebugOutput(Path outputPath, String schematronRuleFileName, String outputPrefix, String fileExt) {
        final Path xsltDebugPath = outputPath.resolve(schematronRuleFileName + fileExt);
        if (Files.exists(xsltDebugPath)) {
            final Path finalXsltDebugPath = outputPath.resolve(((outputPrefix != null) ? outputPrefix + "." : "") + schematronRuleFileName + fileExt);
            try {
                Files.move(xsltDebugPath, finalXsltDebugPath, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                log.warn("Could not move XSLT debug output from <" + xsltDebugPath + "> to final destination <" + finalXsltDebugPath + ">: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Reads the whole rule file as UTF-8 text; a read failure here is reported with the validation
     * error code.
     */
    private static boolean usesXsl(final Path schematronRuleFilePath) {
        byte[] encoded;
        try {
            encoded = Files.readAllBytes(schematronRuleFilePath);
        } catch (IOException e) {
            throw new ValidatorException(ValidatorCoreError.ESVE_5020_SCHEMATRON_VALIDATION, e, schematronRuleFilePath, e.getMessage());
        }
        String ruleFileText = new String(encoded, StandardCharsets.UTF_8);
        return ruleFileText.contains(XSLT_NAMESPACE);
    }

    /**
     * Generates an error handler instance that collects errors as validation issues.
     *
     * @param testId the test id assigned to the collected issues
     * @param issues the list the collected issues are added to
     * @return the error handler
     */
    private static IPSErrorHandler getPureErrorHandler(String testId, List<ValidationIssue> issues) {
        // Each reported error is appended at once with category "-1", the field name as rule
        // context, the English error text as message and the linked exception message as recovery
        // info.
        return new IPSErrorHandler() {
            @Override
            public void handleError(IError aError) {
                SeverityType severity = SeverityType.ERROR;
                // Conversion of error severity levels
                if (aError.getErrorLevel() instanceof EErrorLevel) {
                    // INFO and SUCCESS map to INFO and WARN to WARNING; every other level, and any
                    // level that is not an EErrorLevel, stays ERROR.
                    switch ((EErrorLevel) aError.getErrorLevel()) {
                        case INFO:
                        case SUCCESS:
                            severity = SeverityType.INFO;
                            break;
                        case WARN:
                            severity = SeverityType.WARNING;
                            break;
                        default:
                            severity = SeverityType.ERROR;
                    }
                }
                issues.add(new ValidationIssue(testId, "-1", aError.getErrorFieldName(),
                        aError.getErrorLocation().getAsString(), aError.getErrorText(Locale.ENGLISH),
                        severity, aError.getLinkedExceptionMessage()));
            }
        };
    }


    /**
     * Builds one issue from an SVRL entry. Only the first diagnostic reference's text is used as
     * recovery info; with none it stays null.
     */
    private static ValidationIssue getIssueObject(String testId, String category, String ruleContext, SeverityType severity, List<DiagnosticReference> diagnosticReference, Text text, String location) {
        if (location.contains("*[local-name()='")) {
            location = location.replace("*[local-name()='", "").replace("']", "");
        }

        String recoveryInfo = null;
        if ((diagnosticReference != null) && (diagnosticReference.size() > 0)) {
            recoveryInfo = getTextAsString(diagnosticReference.get(0).getText());
        }

        return new ValidationIssue(testId, category, ruleContext, location, getTextAsString(text), severity, recoveryInfo);
    }

    private static String getTextAsString(Text text) {
        // Mixed content is joined with "; " using each part's toString, so parts A and B give "A;
        // B"; a single part is returned as it is.
        if (text.getContent().size() > 1) {
            return String.join("; ", text.getContent().stream().map(c -> c.toString()).collect(Collectors.toList()));
        }
        return text.getContent().get(0).toString();
    }
}
