/*
 * Tests that the token service turns a login context into a signed JSON token, and that the token
 * type decides what the subject part carries. One RSA key pair is made per class and shared, while
 * each test gets a fresh service. aliceContext builds a fixed subject, and subjectOf creates a
 * token of a given type and returns its data.sbj string for exact text comparison. The expected
 * strings show "brief" carries uid and roles and "uid" carries empty roles. They also show that
 * "full" adds every attribute and "default" adds only the attributes named by setAttributeNames.
 */
package org.n52.security.service.authentication.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import javax.security.auth.Subject;

import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.n52.security.authentication.AuthenticationContext;
import org.n52.security.authentication.SimpleAuthenticationContext;
import org.n52.security.authentication.principals.AttributePrincipal;
import org.n52.security.authentication.principals.RolePrincipal;
import org.n52.security.authentication.principals.UsernameIDPrincipal;
import org.n52.security.common.attributes.Attribute;
import org.n52.security.common.attributes.StringAttributeValue;
import org.n52.security.common.crypto.KeyPair;
import org.n52.security.common.util.DateUtil;
import org.n52.security.common.util.StringUtils;

public class AuthenticationTokenServiceTest {

	private static KeyPair s_keys;

	private AuthenticationTokenService m_service = new AuthenticationTokenService();

	@BeforeClass
	public static void createKeys() throws Exception {
		// The key pair is generated once in a static method because generation is slow and every
		// test can sign with the same pair.
		java.security.KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		s_keys = new KeyPair(pair.getPublic(), pair.getPrivate());
	}

	/**
	 * alice with two roles and three attributes, as a caller's service gives her after login.
	 */
	static AuthenticationContext aliceContext() {
		Subject subject = new Subject();
		subject.getPrincipals().add(new UsernameIDPrincipal("alice"));
		subject.getPrincipals().add(new RolePrincipal("admin"));
		subject.getPrincipals().add(new RolePrincipal("user"));
		// The "full" expectation lists these attributes in this same order: phone, org, mail.
		String[][] attributes = { { "phone", "0251" }, { "org", "52N" }, { "mail", "alice@example.org" } };
		for (int i = 0; i < attributes.length; i++) {
			subject.getPrincipals().add(new AttributePrincipal(new Attribute(attributes[i][0],
					new StringAttributeValue(attributes[i][1]))));
		}
		return new SimpleAuthenticationContext(subject);
	}

	@Test
	public void issuesASignedJsonToken() {
		m_service.setSigningKeyPair(s_keys);
		m_service.setIssuer("example");
		m_service.setExpirationSeconds(60);
		// Taken before createToken so the expiry is bounded on both sides. For example, with now
		// at 1000 ms the expiry must lie between 61000 and the time after the call plus 60000.
		long now = System.currentTimeMillis();

		Token token = m_service.createToken(aliceContext());

		JSONObject json = (JSONObject) JSONSerializer.toJSON(token.toString());
		JSONObject data = json.getJSONObject("data");
		// "sbj" is a JSON string nested inside data and compared as text, so key order and spacing
		// matter.
		assertEquals("{\"uid\":\"alice\",\"roles\":[\"admin\",\"user\"]}", data.getString("sbj"));
		assertEquals("example", data.getString("isr"));
		long expiration = DateUtil.fromISOString(data.getString("exp")).getTimeInMillis();
		assertTrue(expiration >= now + 60000 && expiration <= System.currentTimeMillis() + 60000);
		// The signature sits in a top-level "sig" field beside "data".
		assertEquals(token.getSignature(), json.getString("sig"));
		assertTrue(token.signatureValid(s_keys.getPublicKey()));
		// The Base64 form must decode back to exactly the JSON text.
		assertEquals(token.toString(), StringUtils.decodeBase64(token.toBase64()));
	}

	@Test
	public void tokenTypesSelectWhatTheSubjectCarries() {
		m_service.setSigningKeyPair(s_keys);
		m_service.setIssuer("example");

		assertEquals("{\"uid\":\"alice\",\"roles\":[\"admin\",\"user\"]}", subjectOf("brief"));
		// The "uid" type keeps the roles key with an empty array rather than dropping it.
		assertEquals("{\"uid\":\"alice\",\"roles\":[]}", subjectOf("uid"));
		assertEquals("{\"uid\":\"alice\",\"roles\":[\"admin\",\"user\"],\"phone\":\"0251\","
				+ "\"org\":\"52N\",\"mail\":\"alice@example.org\"}", subjectOf("full"));
		m_service.setAttributeNames(new HashSet(Arrays.asList(new String[] { "org", "mail" })));
		// The attributes appear in the subject's order, org then mail, and phone is left out
		// because it is not named.
		assertEquals("{\"uid\":\"alice\",\"roles\":[\"admin\",\"user\"],\"org\":\"52N\","
				+ "\"mail\":\"alice@example.org\"}", subjectOf("default"));
	}

	@Test
	public void unknownAndDisallowedTypesAreRefused() {
		m_service.setSigningKeyPair(s_keys);
		// Only "uid" is allowed. "full" is a known type that is disallowed and "other" is unknown,
		// and both are expected to be refused with IllegalArgumentException.
		m_service.setAllowedTokenTypes(Collections.singleton("uid"));

		assertEquals("{\"uid\":\"alice\",\"roles\":[]}", subjectOf("uid"));
		String[] refused = { "full", "other" };
		for (int i = 0; i < refused.length; i++) {
			try {
				m_service.createToken(aliceContext(), refused[i]);
				fail("type " + refused[i] + " must be refused");
			} catch (IllegalArgumentException e) {
				// expected
			}
		}
	}

	@Test
	public void attributeNamesAndAllowedTypesHoldInEitherOrder() {
		m_service.setSigningKeyPair(s_keys);
		m_service.setAttributeNames(Collections.singleton("org"));
		m_service.setAllowedTokenTypes(new HashSet(Arrays.asList(new String[] { "default", "uid" })));
		assertEquals("{\"uid\":\"alice\",\"roles\":[\"admin\",\"user\"],\"org\":\"52N\"}", subjectOf("default"));

		// A fresh service is used so the second ordering starts without the first one's settings.
		m_service = new AuthenticationTokenService();
		m_service.setSigningKeyPair(s_keys);
		m_service.setAllowedTokenTypes(Collections.singleton("uid"));
		m_service.setAttributeNames(Collections.singleton("org"));
		try {
			// The one-argument createToken is refused when only "uid" is allowed, so it asks for
			// the "default" type.
			m_service.createToken(aliceContext());
			fail("type default must be refused");
		} catch (IllegalArgumentException e) {
			// expected
		}
	}

	private String subjectOf(String tokenType) {
		Token token = m_service.createToken(aliceContext(), tokenType);
		return ((JSONObject) JSONSerializer.toJSON(token.toString())).getJSONObject("data").getString("sbj");
	}
}
