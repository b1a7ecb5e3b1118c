package org.n52.security.authentication.principals;

import java.security.Principal;

/**
 * A role that an authenticated subject has.
 */
public class RolePrincipal implements Principal {

	private String m_role;

	public RolePrincipal(String role) {
		m_role = role;
	}

	public String getName() {
		return m_role;
	}
}
