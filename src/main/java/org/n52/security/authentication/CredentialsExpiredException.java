package org.n52.security.authentication;

/**
 * A login was refused because the credentials, such as a token, have expired.
 */
public class CredentialsExpiredException extends AuthenticationFailedException {

	private static final long serialVersionUID = 1L;

	public CredentialsExpiredException(String message) {
		super(message);
	}
}
