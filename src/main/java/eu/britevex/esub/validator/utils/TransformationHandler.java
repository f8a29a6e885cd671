package eu.britevex.esub.validator.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Creates XML output files in PDF and HTML from input XML file. 
 */
public class TransformationHandler
{
    private static final Logger log = LogManager.getLogger(TransformationHandler.class);

    /**
     * Transforms the input xml file to html using the XML2HTML.xslt file.
     * @param xmlFilePath input XML file
     * @param outputFilePath HTML file to write
     * @throws Exception if the transformation fails
     */
    public static void transformXMLtoHTML(Path xmlFilePath, Path outputFilePath) throws Exception
    {
        log.debug("Starting XML to HTML transformation");
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer t;
        // The stylesheet is loaded from the classpath and compiled before the stream closes. The
        // Transformer does not need the stream after that.
        try (InputStream xslInput = TransformationHandler.class.getClassLoader().getResourceAsStream("xslt/XML2HTML.xslt"))
        {
            t = tf.newTransformer(new StreamSource(xslInput));
        }

        // The output file is created or truncated before the transformation, so a failed
        // transformation can leave a partial file.
        try (FileOutputStream fo = new FileOutputStream(outputFilePath.toFile()))
        {
            t.transform(createSource(xmlFilePath), new StreamResult(fo));
        }
    }
    
    /**
     * Transforms the input xml file to pdf using the XML2PDF.xslt file.
     * @param xmlFilePath input XML file
     * @param outputFilePath PDF file to write
     * @throws Exception if the transformation fails
     */
    public static void transformXMLtoPDF(Path xmlFilePath, Path outputFilePath) throws Exception
    {
        log.debug("Starting XML to PDF transformation");
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer t;
        try (InputStream xslInput = TransformationHandler.class.getClassLoader().getResourceAsStream("xslt/XML2PDF.xslt"))
        {
            t = tf.newTransformer(new StreamSource(xslInput));
        }

        try (OutputStream pdf = new FileOutputStream(outputFilePath.toFile()))
        {
            // Relative URIs in the generated FO, such as images or fonts, resolve against the
            // current working directory.
            FopFactory fopFactory = FopFactory.newInstance(new File(".").toURI());

            Fop fop = fopFactory.newFop("application/pdf", pdf);

            // The XSLT output goes as SAX events into FOP, which writes the PDF to the stream. The
            // stream must stay open until transform returns.
            t.transform(createSource(xmlFilePath), new SAXResult(fop.getDefaultHandler()));
        }
    }

    /**
     * Creates the transformation source for the input XML file without resolving external entities.
     * @param xmlFilePath input XML file
     * @return source reading the XML file
     * @throws Exception if the parser cannot be created
     */
    private static SAXSource createSource(Path xmlFilePath) throws Exception
    {
        SAXParserFactory saxFactory = SAXParserFactory.newInstance();
        // Namespace awareness is needed so that stylesheet templates can match namespaced
        // elements.
        saxFactory.setNamespaceAware(true);
        // External general and parameter entities are not loaded from the input.
        saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // This is a Xerces feature. A parser that does not recognise it makes setFeature throw,
        // and no source is created.
        saxFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        XMLReader reader = saxFactory.newSAXParser().getXMLReader();
        // The file URI is used as the system id, so relative references in the input resolve
        // against the file's directory.
        return new SAXSource(reader, new InputSource(xmlFilePath.toFile().toURI().toString()));
    }
    
    

}
