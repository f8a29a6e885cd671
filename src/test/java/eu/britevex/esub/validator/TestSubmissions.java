package eu.britevex.esub.validator;

import eu.britevex.esub.validator.preprocess.ChecksumHelper;
import eu.britevex.esub.validator.utils.update.ExtractZipHelper;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDMetadata;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.graphics.color.PDOutputIntent;
/**
 * Builds small GHSTS and CADDY-xml submissions and installs the bundled test configurations, for the tests.
 */
public class TestSubmissions {

	/** The bundled test configurations, laid out as the program installs them from its bundle. */
	public static final Path BUNDLED_TEST_CONFIGS = Paths.get("testConfigs");

	/**
	 * Installs the bundled test configurations below the folder as InstallTests does (the set, the zips, their unpacked
	 * contents) and returns settings using them.
	 */
	public static ValidatorSettings installTestConfigs(Path folder) throws Exception {
		ValidatorSettings settings = new ValidatorSettings();
		settings.setTestConfigsFilePath(folder.resolve("TestConfigurations.xml"));
		settings.setTestConfigsFolderPath(folder.resolve("TestConfigurations"));
		settings.setResultFilesPath(folder.resolve("results"));
		copyBundledTestConfigs(folder);
		try (Stream<Path> zips = Files.walk(settings.getTestConfigsFolderPath())) {
			for (Path zip : (Iterable<Path>) zips.filter(f -> f.toString().endsWith(".zip"))::iterator) {
				ExtractZipHelper.extractFiles(zip, zip.getParent());
			}
		}
		return settings;
	}

	/**
	 * Copies the bundled test configurations into the folder, laid out as the repository and as the local data alike.
	 */
	public static void copyBundledTestConfigs(Path folder) throws Exception {
		try (Stream<Path> files = Files.walk(BUNDLED_TEST_CONFIGS)) {
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				Path target = folder.resolve(BUNDLED_TEST_CONFIGS.relativize(file).toString());
				Files.createDirectories(target.getParent());
				Files.copy(file, target);
			}
		}
	}

	/**
	 * A GHSTS submission with one PDF/A report; the backbone file names its XSD in utils/.
	 */
	public static Path ghsts(Path dir) throws Exception {
		writePdfA(dir.resolve("docs/report.pdf"));
		write(dir.resolve("utils/ghsts.xsd"), GHSTS_XSD);
		write(dir.resolve("ghsts.xml"), ghstsBackbone("01.04.00", "F1", md5(dir.resolve("docs/report.pdf"))));
		return dir;
	}

	public static String ghstsBackbone(String specVersion, String fileId, String md5) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<GHSTS xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"utils/ghsts.xsd\" specificationversion=\"" + specVersion + "\">\n"
				+ " <PRODUCT><DOSSIER>\n"
				+ "  <DOSSIER_DESCRIPTION_TITLE>Herbicide X dossier</DOSSIER_DESCRIPTION_TITLE>\n"
				+ "  <DOSSIER_COMP_ID>HERBX-001</DOSSIER_COMP_ID>\n"
				+ "  <SUBMISSION><SUBMISSION_NUMBER>2</SUBMISSION_NUMBER><SUBMISSION_TITLE>Renewal</SUBMISSION_TITLE><SUBMISSION_VERSION_DATE>2026-03-01</SUBMISSION_VERSION_DATE></SUBMISSION>\n"
				+ "  <SUBMISSION><SUBMISSION_NUMBER>1</SUBMISSION_NUMBER><SUBMISSION_TITLE>First</SUBMISSION_TITLE><SUBMISSION_VERSION_DATE>2020-01-01</SUBMISSION_VERSION_DATE></SUBMISSION>\n"
				+ " </DOSSIER></PRODUCT>\n"
				+ " <FILES>\n"
				+ "  <FILE Id=\"" + fileId + "\"><FILE_GENERIC><FILENAME>docs/report.pdf</FILENAME><MD5CHECKSUM>" + md5 + "</MD5CHECKSUM></FILE_GENERIC></FILE>\n"
				+ " </FILES>\n"
				+ "</GHSTS>\n";
	}

	private static final String GHSTS_XSD = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n"
			+ " <xs:element name=\"GHSTS\"><xs:complexType><xs:sequence>\n"
			+ "  <xs:element name=\"PRODUCT\"><xs:complexType><xs:sequence><xs:element name=\"DOSSIER\"><xs:complexType><xs:sequence>\n"
			+ "   <xs:element name=\"DOSSIER_DESCRIPTION_TITLE\" type=\"xs:string\"/><xs:element name=\"DOSSIER_COMP_ID\" type=\"xs:string\"/>\n"
			+ "   <xs:element name=\"SUBMISSION\" maxOccurs=\"unbounded\"><xs:complexType><xs:sequence><xs:element name=\"SUBMISSION_NUMBER\" type=\"xs:int\"/>"
			+ "<xs:element name=\"SUBMISSION_TITLE\" type=\"xs:string\"/><xs:element name=\"SUBMISSION_VERSION_DATE\" type=\"xs:date\"/></xs:sequence></xs:complexType></xs:element>\n"
			+ "  </xs:sequence></xs:complexType></xs:element></xs:sequence></xs:complexType></xs:element>\n"
			+ "  <xs:element name=\"FILES\"><xs:complexType><xs:sequence><xs:element name=\"FILE\" maxOccurs=\"unbounded\"><xs:complexType><xs:sequence>\n"
			+ "   <xs:element name=\"FILE_GENERIC\"><xs:complexType><xs:sequence><xs:element name=\"FILENAME\" type=\"xs:string\"/>"
			+ "<xs:element name=\"MD5CHECKSUM\" type=\"xs:string\" minOccurs=\"0\"/></xs:sequence></xs:complexType></xs:element>\n"
			+ "  </xs:sequence><xs:attribute name=\"Id\" type=\"xs:string\" use=\"required\"/></xs:complexType></xs:element></xs:sequence></xs:complexType></xs:element>\n"
			+ " </xs:sequence><xs:attribute name=\"specificationversion\" type=\"xs:string\"/></xs:complexType></xs:element>\n"
			+ "</xs:schema>\n";

	/**
	 * A CADDY-xml submission: a PDF/A document with a PDF/A attachment and an additional text file.
	 */
	public static Path caddy(Path dir) throws Exception {
		writePdfA(dir.resolve("docs/report.pdf"));
		writePdfA(dir.resolve("docs/annex.pdf"));
		write(dir.resolve("extra/notes.txt"), "Notes on the dossier.\n");
		write(dir.resolve("utils/caddy.xsd"), CADDY_XSD);
		write(dir.resolve("caddy.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<caddy-xml xmlns:xlink=\"http://www.w3.org/1999/xlink\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"utils/caddy.xsd\" xmlVersion=\"2.1\">\n"
				+ " <version version=\"3\" masterDate=\"2026-04-15\">\n"
				+ "  <header dossierTitle=\"Fungicide Y dossier\" uniqueDossierID=\"FUNGY-001\"/>\n"
				+ "  <document-list>\n"
				+ "   <document id=\"D1\" xlink:href=\"docs/report.pdf\" checksum=\"" + md5(dir.resolve("docs/report.pdf")) + "\">\n"
				+ "    <attachment id=\"A1\" xlink:href=\"docs/annex.pdf\" checksum=\"" + md5(dir.resolve("docs/annex.pdf")) + "\"/>\n"
				+ "   </document>\n"
				+ "  </document-list>\n"
				+ "  <additional-files-list>\n"
				+ "   <additional-file id=\"X1\" xlink:href=\"extra/notes.txt\" checksum=\"" + md5(dir.resolve("extra/notes.txt")) + "\"/>\n"
				+ "  </additional-files-list>\n"
				+ " </version>\n"
				+ "</caddy-xml>\n");
		return dir;
	}

	private static final String CADDY_XSD = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n"
			+ " <xs:complexType name=\"file\"><xs:sequence><xs:element name=\"attachment\" type=\"file\" minOccurs=\"0\" maxOccurs=\"unbounded\"/></xs:sequence>\n"
			+ "  <xs:attribute name=\"id\" type=\"xs:ID\" use=\"required\"/><xs:attribute name=\"checksum\" type=\"xs:string\"/>"
			+ "<xs:anyAttribute namespace=\"http://www.w3.org/1999/xlink\" processContents=\"skip\"/></xs:complexType>\n"
			+ " <xs:element name=\"caddy-xml\"><xs:complexType><xs:sequence><xs:element name=\"version\"><xs:complexType><xs:sequence>\n"
			+ "  <xs:element name=\"header\"><xs:complexType><xs:attribute name=\"dossierTitle\" type=\"xs:string\"/><xs:attribute name=\"uniqueDossierID\" type=\"xs:string\"/></xs:complexType></xs:element>\n"
			+ "  <xs:element name=\"document-list\"><xs:complexType><xs:sequence><xs:element name=\"document\" type=\"file\" maxOccurs=\"unbounded\"/></xs:sequence></xs:complexType></xs:element>\n"
			+ "  <xs:element name=\"additional-files-list\" minOccurs=\"0\"><xs:complexType><xs:sequence><xs:element name=\"additional-file\" type=\"file\" maxOccurs=\"unbounded\"/></xs:sequence></xs:complexType></xs:element>\n"
			+ " </xs:sequence><xs:attribute name=\"version\" type=\"xs:string\"/><xs:attribute name=\"masterDate\" type=\"xs:date\"/></xs:complexType></xs:element>\n"
			+ " </xs:sequence><xs:attribute name=\"xmlVersion\" type=\"xs:string\"/></xs:complexType></xs:element>\n"
			+ "</xs:schema>\n";

	public static void write(Path file, String text) throws Exception {
		Files.createDirectories(file.getParent());
		Files.write(file, text.getBytes(StandardCharsets.UTF_8));
	}

	public static String md5(Path file) throws Exception {
		try (InputStream is = Files.newInputStream(file)) {
			return ChecksumHelper.getMd5Checksum(is);
		}
	}

	/**
	 * A one page PDF/A-1b document with embedded font, XMP metadata and sRGB output intent.
	 */
	public static void writePdfA(Path file) throws Exception {
		Files.createDirectories(file.getParent());
		try (PDDocument doc = new PDDocument()) {
			PDPage page = new PDPage();
			doc.addPage(page);
			try (InputStream font = PDDocument.class.getResourceAsStream("/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf");
					PDPageContentStream content = new PDPageContentStream(doc, page)) {
				content.beginText();
				content.setFont(PDType0Font.load(doc, font), 12);
				content.newLineAtOffset(72, 700);
				content.showText("Study report");
				content.endText();
			}
			doc.getDocumentInformation().setTitle("Study report");
			PDMetadata metadata = new PDMetadata(doc);
			metadata.importXMPMetadata(("<?xpacket begin=\"\uFEFF\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>"
					+ "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
					+ "<rdf:Description rdf:about=\"\" xmlns:pdfaid=\"http://www.aiim.org/pdfa/ns/id/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
					+ "<pdfaid:part>1</pdfaid:part><pdfaid:conformance>B</pdfaid:conformance>"
					+ "<dc:title><rdf:Alt><rdf:li xml:lang=\"x-default\">Study report</rdf:li></rdf:Alt></dc:title>"
					+ "</rdf:Description></rdf:RDF></x:xmpmeta><?xpacket end=\"w\"?>").getBytes(StandardCharsets.UTF_8));
			doc.getDocumentCatalog().setMetadata(metadata);
			PDOutputIntent intent = new PDOutputIntent(doc, new ByteArrayInputStream(ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData()));
			intent.setInfo("sRGB IEC61966-2.1");
			intent.setOutputCondition("sRGB IEC61966-2.1");
			intent.setOutputConditionIdentifier("sRGB IEC61966-2.1");
			intent.setRegistryName("http://www.color.org");
			doc.getDocumentCatalog().addOutputIntent(intent);
			doc.save(file.toFile());
		}
	}

	/**
	 * A one page PDF without the metadata PDF/A asks for.
	 */
	public static void writePlainPdf(Path file) throws Exception {
		Files.createDirectories(file.getParent());
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage());
			doc.save(file.toFile());
		}
	}
}
