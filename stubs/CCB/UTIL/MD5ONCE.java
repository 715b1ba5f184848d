package CCB.UTIL;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the bank SDK's MD5 helper (not available here): calc() digests the given string
 * (UTF-8) with the JDK's MD5, toString() gives it in lower-case hex.
 */
public class MD5ONCE {

	private final String text;
	private String hex = "";

	public MD5ONCE(String text) {
		this.text = text;
	}

	public void calc() {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			hex = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return hex;
	}
}
