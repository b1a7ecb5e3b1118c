package org.n52.security.common.attributes;

/**
 * An attribute value that is a string.
 */
public class StringAttributeValue {

	private String m_value;

	public StringAttributeValue(String value) {
		m_value = value;
	}

	/**
	 * @return The string this value holds.
	 */
	public String getUnspecifiedValue() {
		return m_value;
	}
}
