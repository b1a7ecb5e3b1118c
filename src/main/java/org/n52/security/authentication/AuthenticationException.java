package org.n52.security.authentication;

/**
 * Unchecked, so listeners and services may throw it through callers that do not declare it.
 */
public class AuthenticationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AuthenticationException(String message) {
		super(message);
	}
}
