/*
 * Computes the MD5 digest of a string and renders it as lowercase hex text.
 */
package util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtil {
	/**
	 * Lowercase hex MD5 of the UTF-8 bytes of the text, 32 characters.
	 */
	public static String EncryptToMD5(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// String.valueOf turns a null text into "null", so a null input is hashed as those
			// four characters.
			byte[] digest = md.digest(String.valueOf(text).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking maps each byte to 0 to 255 and %02x pads it to two digits, so 10 becomes
				// "0a" and -1 becomes "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
