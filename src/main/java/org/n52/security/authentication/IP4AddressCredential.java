package org.n52.security.authentication;

/**
 * The IP4 address a request comes from.
 */
public class IP4AddressCredential implements Credential {

	private String m_ipAddress;

	public IP4AddressCredential(String ipAddress) {
		m_ipAddress = ipAddress;
	}

	public String getIPAddress() {
		return m_ipAddress;
	}
}
