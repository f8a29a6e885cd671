package eu.britevex.esub.validator.xml.testconfig;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 e-Sub! validator preprocessor categories.
 <p>
 This enumeration defines the categories of preprocessors for the e-Sub! validator test definitions.
 */
@XmlType(name = "PreprocessorCategoryType")
@XmlEnum
public enum PreprocessorCategoryType {

	/**
	 verapdf.
	 <p>
	 Use VeraPDF preprocessor.
	 */
	@XmlEnumValue("verapdf")
	VERAPDF("verapdf"),
	/**
	 PdfBox.
	 <p>
	 Use PdfBox preprocessor.
	 */
	@XmlEnumValue("pdfbox")
	PDFBOX("pdfbox"),
	/**
	 checksum.
	 <p>
	 Use checksum preprocessor.
	 */
	@XmlEnumValue("checksum")
	CHECKSUM("checksum"),
	/**
	 directory files.
	 <p>
	 Add all (possible) files from a directory.
	 */
	@XmlEnumValue("dir-files")
	DIR_FILES("dir-files");

	private final String value;

	PreprocessorCategoryType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static PreprocessorCategoryType fromValue(String v) {
		for (PreprocessorCategoryType c : PreprocessorCategoryType.values()) {
			// The match is exact and case-sensitive against the XML text. For example, "dir-files"
			// gives DIR_FILES, but "DIR_FILES" or "PdfBox" find nothing.
			if (c.value.equals(v)) {
				return c;
			}
		}
		// Any unknown text, null included, ends here, with the rejected value as the message.
		throw new IllegalArgumentException(v);
	}

}
