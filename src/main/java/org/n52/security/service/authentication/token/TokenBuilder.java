package org.n52.security.service.authentication.token;

import java.security.Key;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.n52.security.authentication.AuthenticationContext;
import org.n52.security.authentication.principals.AttributePrincipal;
import org.n52.security.authentication.principals.RolePrincipal;
import org.n52.security.authentication.principals.UsernameIDPrincipal;

/**
 * Builds a {@link Token} from the principals of an authenticated subject; the
 * {@link TokenAttributeSelector} decides whether roles and which attributes it carries.
 */
public class TokenBuilder {

	private String m_issuer;

	private TokenAttributeSelector m_attributeSelector;

	public TokenBuilder(String issuer, TokenAttributeSelector attributeSelector) {
		m_issuer = issuer;
		m_attributeSelector = attributeSelector;
	}

	/**
	 * @return A token that expires the given seconds from now, signed with the key.
	 */
	public Token buildSigned(AuthenticationContext authCtx,
			int expirationSeconds, Key signKey) {
		String uid = null;
		List roles = new ArrayList();
		List attributes = new ArrayList();

		// The subject's own set keeps the order the principals were added in.
		for (Iterator itr = authCtx.getSubject().getPrincipals().iterator(); itr.hasNext();) {
			Principal principal = (Principal) itr.next();
			if (principal instanceof UsernameIDPrincipal && uid == null) {
				uid = principal.getName();
			} else if (principal instanceof RolePrincipal && m_attributeSelector.withRoles()) {
				roles.add(principal.getName());
			} else if (principal instanceof AttributePrincipal
					&& m_attributeSelector.isSelected(principal.getName())) {
				attributes.add(((AttributePrincipal) principal).getAttribute());
			}
		}

		Date expiration = new Date(System.currentTimeMillis() + expirationSeconds * 1000L);
		Token token = new Token(uid, roles, attributes, expiration, m_issuer);
		token.sign(signKey);
		return token;
	}
}
