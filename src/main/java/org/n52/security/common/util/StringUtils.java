package org.n52.security.common.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class StringUtils {

	/**
	 * @return Base64 of the text's UTF-8 bytes.
	 */
	public static String encodeBase64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * @return The UTF-8 text of the Base64 bytes; text that is not Base64 throws
	 *         IllegalArgumentException.
	 */
	public static String decodeBase64(String base64Text) {
		return new String(Base64.getDecoder().decode(base64Text), StandardCharsets.UTF_8);
	}
}
