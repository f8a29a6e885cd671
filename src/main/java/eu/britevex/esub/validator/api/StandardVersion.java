package eu.britevex.esub.validator.api;

import eu.britevex.esub.validator.xml.StandardVersionAdapter;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Dotted numeric version of a submission standard or of a test configuration, e.g. "3.1" or "01.00.00".
 * Missing trailing parts count as 0, so "3.1" equals "3.1.0".
 */
@XmlJavaTypeAdapter(StandardVersionAdapter.class)
public class StandardVersion {

	private final String text;
	private final int[] parts;

	/**
	 * @param version the version text
	 * @throws IllegalArgumentException if the text is not a dotted sequence of numbers
	 */
	public StandardVersion(String version) {
		// Surrounding whitespace is allowed. Anything else, including an empty text, fails.
		if (version == null || !version.trim().matches("[0-9]+(\\.[0-9]+)*")) {
			throw new IllegalArgumentException("Invalid version: " + version);
		}
		this.text = version.trim();
		String[] textParts = this.text.split("\\.");
		this.parts = new int[textParts.length];
		for (int i = 0; i < textParts.length; i++) {
			// A part beyond the int range throws NumberFormatException, which is also an
			// IllegalArgumentException.
			this.parts[i] = Integer.parseInt(textParts[i]);
		}
	}

	private int compareTo(StandardVersion other) {
		// Parts are compared as numbers, so "3.10" is greater than "3.9" and "01.00" compares
		// equal to "1".
		for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
			int own = i < parts.length ? parts[i] : 0;
			int others = i < other.parts.length ? other.parts[i] : 0;
			if (own != others) {
				return Integer.compare(own, others);
			}
		}
		return 0;
	}

	public boolean isGreaterThan(StandardVersion other) {
		return compareTo(other) > 0;
	}

	public boolean isLessThan(StandardVersion other) {
		return compareTo(other) < 0;
	}

	@Override
	public String toString() {
		// Keeps the trimmed text as given, so versions that compare equal can print differently.
		return text;
	}
}
