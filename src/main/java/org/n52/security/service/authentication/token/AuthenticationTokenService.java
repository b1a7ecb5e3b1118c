/*
 * Issues signed tokens for an authentication context, using a named token type to decide which
 * attributes and roles each token carries. A map from type name to TokenAttributeSelector is built
 * at construction and rebuilt whenever the allowed types change. createToken looks up the
 * selector, hands it with the issuer to TokenBuilder, and signs with the private key of the
 * configured key pair, so that key pair must be set before any token is created.
 */
package org.n52.security.service.authentication.token;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.n52.security.authentication.AuthenticationContext;
import org.n52.security.common.crypto.KeyPair;

public class AuthenticationTokenService {
	
	/**
	 * Attribute names for the "default" type; the selector copies this set, so changes to the
	 * returned set take effect only through setAttributeNames.
	 */
	private Set m_attributeNames = new HashSet();
	
	private Map m_tokenAttributeSelectorsById = new HashMap();
	
	private KeyPair m_signingKeyPair;
	private String m_issuer;
	
	private int m_expirationSeconds;
	
	/**
	 * Only types listed here ever get a selector, so only they can be requested from createToken.
	 */
	private Set m_allowedTokenTypes = new HashSet(Arrays.asList(new String[]{"brief", "full", "default", "uid"}));
	
	public AuthenticationTokenService(){
		registerAttributeSelectors();
	}
	
	
	/**
	 * Replaces the whole map, so types dropped from the allowed set disappear; "default" uses
	 * whatever attribute names are current at this moment.
	 */
	private void registerAttributeSelectors(){
		m_tokenAttributeSelectorsById = new HashMap();
		
		addSelectorIfAllowed("brief", TokenAttributeSelector.BRIEF);
		addSelectorIfAllowed("full", TokenAttributeSelector.FULL);
		
		addSelectorIfAllowed("default", new TokenAttributeSelector.Some(m_attributeNames));
		
		addSelectorIfAllowed("uid", TokenAttributeSelector.UID);
	}
	
	protected void addSelectorIfAllowed(String tokenType, TokenAttributeSelector selector) {
		if (!getAllowedTokenTypes().contains(tokenType)){
			return;
		}
		m_tokenAttributeSelectorsById.put(tokenType, selector);
	}

	
	public Token createToken(AuthenticationContext authCtx){
		return createToken(authCtx, "default");
	}
	
	public Token createToken(AuthenticationContext authCtx, String tokenType) {
		TokenAttributeSelector attributeSelector = (TokenAttributeSelector) m_tokenAttributeSelectorsById.get(tokenType);
		if (attributeSelector == null) {
			throw new IllegalArgumentException(new StringBuffer().append("Requested token format <").append(tokenType).append("> not supported.").toString());
		}
		
		TokenBuilder tokenBuilder = new TokenBuilder(m_issuer, attributeSelector);
		// A null signing key pair makes this throw NullPointerException; the expiration is 0
		// seconds unless setExpirationSeconds was called.
		return tokenBuilder.buildSigned(authCtx, m_expirationSeconds, m_signingKeyPair.getPrivateKey());
	}

	
	public Set getAttributeNames() {
		return m_attributeNames;
	}
	
	public void setAttributeNames(Set attributeNames) {
		this.m_attributeNames = attributeNames;
		TokenAttributeSelector defaultAttributes = new TokenAttributeSelector.Some(attributeNames);
		// If "default" is not an allowed type, the new names are stored but no selector is
		// registered for them.
		addSelectorIfAllowed("default", defaultAttributes);
	}

	public KeyPair getSigningKeyPair() {
		return m_signingKeyPair;
	}
	
	public void setSigningKeyPair(KeyPair signingKeyPair) {
		this.m_signingKeyPair = signingKeyPair;
	}
	
	public String getIssuer() {
		return m_issuer;
	}
	
	public void setIssuer(String issuer) {
		this.m_issuer = issuer;
	}
	
	public int getExpirationSeconds() {
		return m_expirationSeconds;
	}
	
	public void setExpirationSeconds(int expirationSeconds) {
		this.m_expirationSeconds = expirationSeconds;
	}

	public void setAllowedTokenTypes(Set allowedTokenTypes) {
		this.m_allowedTokenTypes = allowedTokenTypes;
		// Example: allowing only {"uid"} leaves a map with just "uid", so createToken(ctx), which
		// asks for "default", throws IllegalArgumentException.
		registerAttributeSelectors();
	}
	
	public Set getAllowedTokenTypes() {
		return m_allowedTokenTypes;
	}
	
}
