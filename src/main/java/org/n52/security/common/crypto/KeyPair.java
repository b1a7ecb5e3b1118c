package org.n52.security.common.crypto;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * A public key with its private key, such as the keys that sign and check tokens.
 */
public class KeyPair {

	private PublicKey m_publicKey;

	private PrivateKey m_privateKey;

	public KeyPair(PublicKey publicKey, PrivateKey privateKey) {
		m_publicKey = publicKey;
		m_privateKey = privateKey;
	}

	public PublicKey getPublicKey() {
		return m_publicKey;
	}

	public PrivateKey getPrivateKey() {
		return m_privateKey;
	}
}
