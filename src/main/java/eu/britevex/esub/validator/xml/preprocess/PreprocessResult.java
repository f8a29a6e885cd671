/*
 * Extends the JAXB-bound preprocess document with a per-file map of the exceptions that stopped
 * PDF/A validation, and writes the document out as XML. Callers add exceptions while checking
 * files and then call saveToFile. The map is kept out of the XML and can only be read back through
 * its getter.
 */
package eu.britevex.esub.validator.xml.preprocess;

import eu.britevex.esub.validator.api.exception.ValidatorCoreError;
import eu.britevex.esub.validator.api.exception.ValidatorException;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.namespace.QName;

/**
 * The result of the preprocessor: the XML document that the preprocessor tests are run on, and the exceptions
 * that stopped the PDF/A validation of files.
 */
public class PreprocessResult extends EsubValidatorPreprocess {

    /**
     * XmlTransient keeps the map out of the marshalled document. LinkedHashMap keeps the order in
     * which files were added. A second exception for the same file replaces the first.
     */
    @XmlTransient
    private Map<RelativeFileType, ValidatorException> pdfValidationExceptions = new LinkedHashMap<>();

    public void addPdfValidationException(RelativeFileType file, ValidatorException exception) {
        pdfValidationExceptions.put(file, exception);
    }

    public Map<RelativeFileType, ValidatorException> getPdfValidationExceptions() {
        return pdfValidationExceptions;
    }

    /**
     * Writes the result as esub-validator-preprocess XML document.
     */
    public void saveToFile(Path outputFilePath) {
        // Try-with-resources closes the stream even when marshalling fails. Each call builds a new
        // JAXBContext. Any failure, including a file that cannot be opened, becomes ESVE-2300 with
        // the cause's message.
        try (OutputStream os = new FileOutputStream(outputFilePath.toFile())) {
            Marshaller marshaller = JAXBContext.newInstance(PreprocessResult.class).createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            // The JAXBElement wrapper gives the root element the name esub-validator-preprocess,
            // in no namespace, and marks this object as its value.
            marshaller.marshal(new JAXBElement<>(new QName("esub-validator-preprocess"), PreprocessResult.class, this), os);
        } catch (Exception ex) {
            throw new ValidatorException(ValidatorCoreError.ESVE_2300_PREPROCESS_DIRS, ex, ex.getMessage());
        }
    }

}
