package eu.britevex.esub.validator.preprocess;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes checksums of file contents.
 */
public class ChecksumHelper {

	/**
	 * @param is the content, read to its end
	 * @return the MD5 checksum as lower case hex string
	 */
	public static String getMd5Checksum(InputStream is) throws IOException, NoSuchAlgorithmException {
		// The stream is read to its end but not closed here; the caller owns it.
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] buffer = new byte[8192];
		int read;
		while ((read = is.read(buffer)) != -1) {
			md.update(buffer, 0, read);
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : md.digest()) {
			// Two hex digits per byte, so an MD5 string is always 32 characters long.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
