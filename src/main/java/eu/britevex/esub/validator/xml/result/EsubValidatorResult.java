/*
 * Root element esub-validator-result of the validation result XML, holding the environment,
 * submission and validation parts in that order. JAXB reads and writes the fields directly through
 * FIELD access. Only the validation part has a getter, so it is the one part code can reach again
 * after the result is assembled.
 */
package eu.britevex.esub.validator.xml.result;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The result of a validation: the environment, the submission and the validation itself.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "environment",
    "submission",
    "validation"
})
@XmlRootElement(name = "esub-validator-result")
public class EsubValidatorResult {

    // With no XmlElement annotation, these elements take the field names: environment, submission
    // and validation.
    protected EnvironmentType environment;
    protected SubmissionType submission;
    protected ValidationType validation;

    public void setEnvironment(EnvironmentType value) {
        this.environment = value;
    }

    public void setSubmission(SubmissionType value) {
        this.submission = value;
    }

    public ValidationType getValidation() {
        return validation;
    }

    public void setValidation(ValidationType value) {
        this.validation = value;
    }

}
