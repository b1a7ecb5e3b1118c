package org.n52.security.authentication.callbacks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.n52.security.authentication.Credential;

/**
 * Hands out the credentials added to it. Each {@link CredentialCallback} gets the first added
 * credential that is an instance of its class; any other callback is not supported.
 */
public class CredentialsCallbackHandler implements CallbackHandler {

	private List m_credentials = new ArrayList();

	public CredentialsCallbackHandler() {
	}

	public void add(Credential credential) {
		m_credentials.add(credential);
	}

	public void handle(Callback[] callbacks) throws IOException,
			UnsupportedCallbackException {
		for (int i = 0; i < callbacks.length; i++) {
			if (!(callbacks[i] instanceof CredentialCallback)) {
				throw new UnsupportedCallbackException(callbacks[i]);
			}
			CredentialCallback callback = (CredentialCallback) callbacks[i];
			for (Iterator itr = m_credentials.iterator(); itr.hasNext();) {
				Credential credential = (Credential) itr.next();
				if (callback.getCredentialClass().isInstance(credential)) {
					callback.setCredential(credential);
					break;
				}
			}
		}
	}
}
