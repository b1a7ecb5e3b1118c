/*
 * Intermediate exception type below AuditException; each constructor forwards its message and
 * cause unchanged.
 */
package org.n52.security.service.authentication.audit;

public class CredentialLogException extends AuditException {

	public CredentialLogException() {
		super();
	}

	public CredentialLogException(String message) {
		super(message);
	}

	public CredentialLogException(Throwable cause) {
		super(cause);
	}

	public CredentialLogException(String message, Throwable cause) {
		super(message, cause);
	}

}
