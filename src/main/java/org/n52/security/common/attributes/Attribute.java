package org.n52.security.common.attributes;

/**
 * A named value, such as a user attribute carried by a token.
 */
public class Attribute {

	private String m_key;

	private StringAttributeValue m_value;

	public Attribute(String key, StringAttributeValue value) {
		m_key = key;
		m_value = value;
	}

	public String getKey() {
		return m_key;
	}

	public StringAttributeValue getValue() {
		return m_value;
	}
}
