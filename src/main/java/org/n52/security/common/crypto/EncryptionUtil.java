package org.n52.security.common.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA (PKCS#1) encryption of text. A text encrypted with one key of a pair is decrypted with the
 * other, so a private key signs and the public key checks.
 */
public class EncryptionUtil {

	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	/**
	 * @return Base64 text of the encrypted UTF-8 bytes of the text.
	 */
	public static String encryptAsymmetric(String text, Key key) {
		byte[] encrypted = crypt(Cipher.ENCRYPT_MODE, key,
				text.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(encrypted);
	}

	/**
	 * @return The text that {@link #encryptAsymmetric(String, Key)} encrypted with the other key.
	 */
	public static String decryptAsymmetric(String base64Text, Key key) {
		byte[] decrypted = crypt(Cipher.DECRYPT_MODE, key,
				Base64.getDecoder().decode(base64Text));
		return new String(decrypted, StandardCharsets.UTF_8);
	}

	private static byte[] crypt(int mode, Key key, byte[] input) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(mode, key);
			return cipher.doFinal(input);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
