package org.n52.security.authentication;

import java.util.Date;

import javax.security.auth.Subject;

/**
 * Context of a subject. It is authenticated when the subject holds at least one principal; the
 * authentication time is the creation time.
 */
public class SimpleAuthenticationContext implements AuthenticationContext {

	private Subject m_subject;

	private Date m_authenticationTime = new Date();

	public SimpleAuthenticationContext(Subject subject) {
		m_subject = subject;
	}

	public Date getAuthenticationTime() {
		return m_authenticationTime;
	}

	public boolean isAuthenticated() {
		return !m_subject.getPrincipals().isEmpty();
	}

	public Subject getSubject() {
		return m_subject;
	}
}
