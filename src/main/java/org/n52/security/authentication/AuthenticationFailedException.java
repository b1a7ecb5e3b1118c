package org.n52.security.authentication;

/**
 * A login was refused; the auditing decorator reports it to its listeners.
 */
public class AuthenticationFailedException extends AuthenticationException {

	private static final long serialVersionUID = 1L;

	public AuthenticationFailedException(String message) {
		super(message);
	}
}
