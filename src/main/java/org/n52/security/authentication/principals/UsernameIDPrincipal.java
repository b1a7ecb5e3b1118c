package org.n52.security.authentication.principals;

import java.security.Principal;

/**
 * The user id of an authenticated subject.
 */
public class UsernameIDPrincipal implements Principal {

	private String m_uid;

	public UsernameIDPrincipal(String uid) {
		m_uid = uid;
	}

	public String getName() {
		return m_uid;
	}
}
