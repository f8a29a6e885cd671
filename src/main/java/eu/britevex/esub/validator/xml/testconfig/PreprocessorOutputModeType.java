package eu.britevex.esub.validator.xml.testconfig;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 e-Sub! validator preprocessor output mode.
 <p>
 This enumeration defines the output modes of preprocessors for the e-Sub!   validator test definitions.
 */
@XmlType(name = "PreprocessorOutputModeType")
@XmlEnum
public enum PreprocessorOutputModeType {

	/**
	 verbose.
	 <p>
	 Provide all information.
	 */
	@XmlEnumValue("verbose")
	VERBOSE("verbose"),
	/**
	 condensed.
	 <p>
	 Provide just condensed information of results.
	 */
	@XmlEnumValue("condensed")
	CONDENSED("condensed");

	private final String value;

	PreprocessorOutputModeType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static PreprocessorOutputModeType fromValue(String v) {
		// The match is exact and case-sensitive: "verbose" gives VERBOSE, but "Verbose" finds
		// nothing.
		for (PreprocessorOutputModeType c : PreprocessorOutputModeType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		// Any other value, null included, throws with the rejected text as the message.
		throw new IllegalArgumentException(v);
	}

}
