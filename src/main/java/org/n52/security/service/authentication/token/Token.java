/*
 * Holds a user id, roles and attributes with an expiry and issuer, and converts them between
 * objects, JSON text (optionally Base64) and a JAAS Subject. The JSON has a "data" part with
 * subject, ISO expiry and issuer, plus a "sig" part. sign and signatureValid both hash the
 * serialized data part, so the signature covers everything except itself. parse rebuilds a token
 * and its signature from the JSON, after which signatureValid, expired and toSubject can be
 * called.
 */
package org.n52.security.service.authentication.token;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.Subject;

import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

import org.n52.security.authentication.principals.AttributePrincipal;
import org.n52.security.authentication.principals.RolePrincipal;
import org.n52.security.authentication.principals.UsernameIDPrincipal;
import org.n52.security.common.attributes.Attribute;
import org.n52.security.common.attributes.StringAttributeValue;
import org.n52.security.common.crypto.DigestUtil;
import org.n52.security.common.crypto.EncryptionUtil;
import org.n52.security.common.util.DateUtil;
import org.n52.security.common.util.StringUtils;

public class Token {

	private static final String JSON_NAME_SIGNATURE = "sig";
	private static final String JSON_NAME_ISSUER = "isr";
	private static final String JSON_NAME_EXPIRATION = "exp";
	private static final String JSON_NAME_ROLES = "roles";
	private static final String JSON_NAME_UID = "uid";
	private static final String JSON_NAME_SUBJECT = "sbj";
	private static final String JSON_NAME_DATA = "data";
	
	private String m_issuer = "";
	private Date m_expiration;
	private String m_signature = "";
	private final String m_uid;
	private final Collection m_roles;
	private final Collection m_userAttributes;

	
	public Token(String uid, Collection roles, Collection userAttributes, Date expiration, String issuer) {
		this.m_uid = uid;
		this.m_roles = roles;
		this.m_userAttributes = userAttributes;
		this.m_expiration = expiration;
		this.m_issuer = issuer;
	}

	
	public static Token parse(String tokenString) {
		JSONObject jsonToken = (JSONObject)JSONSerializer.toJSON(tokenString);
		
		JSONObject jsonData = jsonToken.getJSONObject(JSON_NAME_DATA);
		
		JSONObject jsonSubject = jsonData.getJSONObject(JSON_NAME_SUBJECT);
		
		String uid = jsonSubject.getString(JSON_NAME_UID);
		
		// The roles array is used directly as the collection; toSubject casts each element to
		// String, so roles must be JSON strings.
		Collection roles = jsonSubject.getJSONArray(JSON_NAME_ROLES);
		Collection sbjAttrs = new ArrayList();
		
		// Every subject key other than uid and roles becomes a string attribute, in the order
		// keySet yields them; the keys are copied so the removals leave the JSON object untouched.
		Set allSbjKeys = new LinkedHashSet(jsonSubject.keySet());
		allSbjKeys.remove(JSON_NAME_UID);
		allSbjKeys.remove(JSON_NAME_ROLES);
		
		Iterator sbjAttrKeys = allSbjKeys.iterator();
		while (sbjAttrKeys.hasNext()) {
			String keyString = (String)sbjAttrKeys.next();
			String value = jsonSubject.getString(keyString);
			sbjAttrs.add(new Attribute(keyString, new StringAttributeValue(value)));
		}
		
		Date expirationDate = DateUtil.fromISOString(jsonData.getString(JSON_NAME_EXPIRATION)).getTime();
		String issuer = jsonData.getString(JSON_NAME_ISSUER);
		String signature = jsonToken.getString(JSON_NAME_SIGNATURE);
		
		Token parsedToken = new Token(uid, roles, sbjAttrs, expirationDate, issuer);
		// Parsing does not verify the signature; callers must call signatureValid themselves.
		parsedToken.setSignature(signature);
		
		return parsedToken;
	}

	public void sign(Key signKey) {
		// SHA-1 digest of the data JSON's string form, so any change in uid, roles, attributes,
		// expiry or issuer changes it.
		byte[] digest = calcDataHash();

		try {
			// ISO-8859-1 maps each byte to exactly one char and back, so the raw digest survives
			// as a String for encryptAsymmetric.
			setSignature(EncryptionUtil.encryptAsymmetric(new String(digest, "ISO-8859-1"), signKey));
		}
		catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);  // String encoding not known
		}
	}
	
	
	private byte[] calcDataHash() {
		return DigestUtil.calculateDigestOf(encodeData().toString(), "SHA-1");
	}

	public boolean signatureValid(Key key) {
		// Valid only if decrypting the stored signature yields the same digest string as
		// re-hashing the current data. The re-encoded JSON must therefore match the signed text
		// exactly, including key and attribute order.
		String decrypedHash = EncryptionUtil.decryptAsymmetric(m_signature, key);
		
		try {
			String calculatedHash = new String(calcDataHash(), "ISO-8859-1");
			return decrypedHash.equals(calculatedHash);
		}
		catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);  // String encoding not known
		}
	}

	public boolean expired() {
		// Strictly after, so a token is still accepted at the exact expiry instant.
		return new Date().after(m_expiration);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return encodeToken().toString();
	}
	
	/**
	 * Converts the token into a {@link Subject} instance. The converted
	 * subject contains the user id as {@link UsernameIDPrincipal},
	 * all roles as {@link RolePrincipal} instances and all user attributes as 
	 * {@link AttributePrincipal} instances.
	 * 
	 * @return Returns the converted {@link Subject} instance.
	 */
	public Subject toSubject(){
		Subject subject = new Subject();
		Set principals = subject.getPrincipals();
		
		principals.add(new UsernameIDPrincipal(m_uid));
		
		Iterator iterator = m_roles.iterator();
		while (iterator.hasNext()) {
			// A role that is not a String throws ClassCastException here.
			String role = (String) iterator.next();
			principals.add(new RolePrincipal(role));
		}
		
		iterator = m_userAttributes.iterator();
		while (iterator.hasNext()) {
			Attribute attr = (Attribute) iterator.next();
			principals.add(new AttributePrincipal(attr));
		}
		
		return subject;
	}
	
	/**
	 * Converts the {@link #toString()} method into a Base64-String.
	 * 
	 * @return Returns the {@link #toString()} as a Base64-String.
	 */
	public String toBase64(){
		// Same JSON as toString, Base64-encoded; TokenAuthenticationProcessor decodes this form
		// when configured to.
		return StringUtils.encodeBase64(encodeToken().toString());
	}
	

	private JSONObject encodeToken() {
		JSONObject token = new JSONObject();
		
		token.element(JSON_NAME_DATA, encodeData());

		// Stays the empty string until sign or setSignature runs.
		token.element(JSON_NAME_SIGNATURE, getSignature());
		
		return token;
	}


	private JSONObject encodeData() {
		JSONObject data = new JSONObject();

		JSONObject subject = encodeSubject();
		// The insertion order of subject, expiry and issuer fixes the exact text that gets hashed.
		data.element(JSON_NAME_SUBJECT, subject);
		data.element(JSON_NAME_EXPIRATION, DateUtil.tofullISOString(m_expiration));
		data.element(JSON_NAME_ISSUER, m_issuer);

		return data;
	}
	

	/**
	 * Writes uid, then roles, then attributes, which is the layout parse expects when reading them
	 * back.
	 */
	private JSONObject encodeSubject() {
		JSONObject subject = new JSONObject();

		// uid
		subject.element(JSON_NAME_UID, m_uid);
		
		// roles
		subject.element(JSON_NAME_ROLES, m_roles);
		
		// attributes
		for (Iterator itr = m_userAttributes.iterator(); itr.hasNext(); ) {
			Attribute attr = (Attribute)itr.next();
			// accumulate collects the values of attributes that share a key under that single key
			// instead of dropping earlier ones.
			subject.accumulate(attr.getKey(), attr.getValue().getUnspecifiedValue());
		}

		return subject;
	}


	public void setSignature(String signature) {
		this.m_signature = signature;
	}

	public String getSignature() {
		return m_signature;
	}

	public String getIssuer() {
		return m_issuer;
	}

}
