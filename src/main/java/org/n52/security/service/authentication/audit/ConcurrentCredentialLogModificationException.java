/*
 * Exception declared by CredentialLogDAO.saveEntry and CredentialLogService.saveLogEntry; each
 * constructor passes its message and cause unchanged to CredentialLogException.
 */
package org.n52.security.service.authentication.audit;

public class ConcurrentCredentialLogModificationException extends
		CredentialLogException {

	public ConcurrentCredentialLogModificationException() {
		super();
	}

	public ConcurrentCredentialLogModificationException(String message) {
		super(message);
	}

	public ConcurrentCredentialLogModificationException(Throwable cause) {
		super(cause);
	}

	public ConcurrentCredentialLogModificationException(String message,
			Throwable cause) {
		super(message, cause);
	}

}
