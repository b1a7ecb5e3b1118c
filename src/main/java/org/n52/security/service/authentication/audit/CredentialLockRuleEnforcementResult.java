/*
 * Collects authentication exceptions in the order they are added.
 */
package org.n52.security.service.authentication.audit;

import java.util.ArrayList;
import java.util.List;

import org.n52.security.authentication.AuthenticationException;

public class CredentialLockRuleEnforcementResult {

	List m_exceptions = new ArrayList();

	public void addException(AuthenticationException authnExc) {
		m_exceptions.add(authnExc);
	}

	public boolean hasException() {
		return m_exceptions.size() > 0;
	}

	/**
	 * Returns the earliest added exception, or null when none was added.
	 */
	public AuthenticationException getFirstException() {
		if (hasException()) {
			return (AuthenticationException) m_exceptions.get(0);
		}

		return null;
	}
}
