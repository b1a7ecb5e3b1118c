package org.n52.security.authentication.principals;

import java.security.Principal;

import org.n52.security.common.attributes.Attribute;

/**
 * An attribute of an authenticated subject; its name is the attribute's key.
 */
public class AttributePrincipal implements Principal {

	private Attribute m_attribute;

	public AttributePrincipal(Attribute attribute) {
		m_attribute = attribute;
	}

	public String getName() {
		return m_attribute.getKey();
	}

	public Attribute getAttribute() {
		return m_attribute;
	}
}
