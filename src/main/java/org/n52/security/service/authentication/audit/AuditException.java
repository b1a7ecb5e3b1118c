/*
 * Checked exception for failures of the audit, so callers must catch or declare it; its
 * constructors take a message, a cause or both.
 */
package org.n52.security.service.authentication.audit;

/**
 * Base type for failures of the audit.
 */
public class AuditException extends Exception {

	private static final long serialVersionUID = 1L;

	public AuditException() {
		super();
	}

	public AuditException(String message) {
		super(message);
	}

	public AuditException(Throwable cause) {
		super(cause);
	}

	public AuditException(String message, Throwable cause) {
		super(message, cause);
	}

}
