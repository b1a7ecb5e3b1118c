package org.n52.security.common.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {

	/**
	 * @param text
	 *            hashed as its UTF-8 bytes
	 * @param algorithm
	 *            a MessageDigest algorithm, for example "SHA-1"
	 * @return the digest; an unknown algorithm throws IllegalArgumentException
	 */
	public static byte[] calculateDigestOf(String text, String algorithm) {
		try {
			return MessageDigest.getInstance(algorithm).digest(
					text.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
