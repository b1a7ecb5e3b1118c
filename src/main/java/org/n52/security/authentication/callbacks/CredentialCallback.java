package org.n52.security.authentication.callbacks;

import javax.security.auth.callback.Callback;

import org.n52.security.authentication.Credential;

/**
 * Asks a callback handler for a credential of the given class.
 */
public class CredentialCallback implements Callback {

	private Class m_credentialClass;

	private Credential m_credential;

	public CredentialCallback(Class credentialClass) {
		m_credentialClass = credentialClass;
	}

	public Class getCredentialClass() {
		return m_credentialClass;
	}

	/**
	 * @return The credential the handler filled in, or null if it had none of the class.
	 */
	public Credential getCredential() {
		return m_credential;
	}

	public void setCredential(Credential credential) {
		m_credential = credential;
	}
}
