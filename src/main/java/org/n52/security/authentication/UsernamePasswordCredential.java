package org.n52.security.authentication;

/**
 * A username with its password, as given by the user.
 */
public class UsernamePasswordCredential implements Credential {

	private String m_username;

	private String m_password;

	public UsernamePasswordCredential(String username, String password) {
		m_username = username;
		m_password = password;
	}

	public String getUsername() {
		return m_username;
	}

	public String getPassword() {
		return m_password;
	}
}
