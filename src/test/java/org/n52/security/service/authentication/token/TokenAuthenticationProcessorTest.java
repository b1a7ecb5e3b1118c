/*
 * Tests that the token processor finds a token in a request header or parameter, verifies its
 * signature with the public key, checks its expiry and rebuilds the subject. Tokens come from a
 * real AuthenticationTokenService, signed with a per-class RSA pair and built from the alice
 * context of the token service test. setUp gives a 60 second expiry and a processor keyed "token"
 * with the flag true, whose tokens are sent as Base64 in the header. The parameter test uses false
 * and sends the plain JSON text. Failures are checked by exact exception class and message.
 */
package org.n52.security.service.authentication.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.security.KeyPairGenerator;
import java.security.Principal;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.n52.security.authentication.AuthenticationContext;
import org.n52.security.authentication.AuthenticationFailedException;
import org.n52.security.authentication.AuthenticationService;
import org.n52.security.authentication.CredentialsExpiredException;
import org.n52.security.authentication.principals.AttributePrincipal;
import org.n52.security.common.crypto.KeyPair;
import org.n52.security.common.util.StringUtils;

public class TokenAuthenticationProcessorTest {

	private static KeyPair s_keys;

	private AuthenticationTokenService m_tokenService = new AuthenticationTokenService();

	private HttpServletRequest m_request = mock(HttpServletRequest.class);

	private TokenAuthenticationProcessor m_processor;

	@BeforeClass
	public static void createKeys() throws Exception {
		java.security.KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		s_keys = new KeyPair(pair.getPublic(), pair.getPrivate());
	}

	@Before
	public void setUp() {
		m_tokenService.setSigningKeyPair(s_keys);
		m_tokenService.setIssuer("example");
		m_tokenService.setExpirationSeconds(60);
		// The processor gets the same pair that signs the tokens, so untouched tokens verify.
		m_processor = new TokenAuthenticationProcessor("token", true, s_keys);
	}

	@Test
	public void fullTokenFromTheHeaderGivesItsSubject() {
		Token token = m_tokenService.createToken(AuthenticationTokenServiceTest.aliceContext(), "full");
		when(m_request.getHeader("token")).thenReturn(token.toBase64());

		AuthenticationContext context = authenticate();

		assertTrue(context.isAuthenticated());
		Set names = new HashSet();
		for (Iterator itr = context.getSubject().getPrincipals().iterator(); itr.hasNext();) {
			Principal principal = (Principal) itr.next();
			// For attribute principals the value is added too, so a wrong value fails. Other
			// principals are compared by class and name only.
			String value = principal instanceof AttributePrincipal
					? "=" + ((AttributePrincipal) principal).getAttribute().getValue().getUnspecifiedValue() : "";
			names.add(principal.getClass().getSimpleName() + ":" + principal.getName() + value);
		}
		Set expected = new HashSet();
		expected.add("UsernameIDPrincipal:alice");
		expected.add("RolePrincipal:admin");
		expected.add("RolePrincipal:user");
		expected.add("AttributePrincipal:mail=alice@example.org");
		expected.add("AttributePrincipal:org=52N");
		expected.add("AttributePrincipal:phone=0251");
		assertEquals(expected, names);
	}

	@Test
	public void plainTokenIsTakenFromTheParameter() {
		Token token = m_tokenService.createToken(AuthenticationTokenServiceTest.aliceContext(), "uid");
		when(m_request.getParameter("token")).thenReturn(token.toString());
		// The header holds garbage, yet authentication succeeds, which shows the parameter is what
		// is read here.
		when(m_request.getHeader("token")).thenReturn("not a token");

		AuthenticationContext context = new TokenAuthenticationProcessor("token", false, s_keys)
				.authenticate(m_request, null, mock(AuthenticationService.class));

		// A "uid" token carries no roles or attributes, and the first principal is expected to be
		// the user.
		assertEquals("alice", ((Principal) context.getSubject().getPrincipals().iterator().next()).getName());
	}

	@Test
	public void missingOrChangedTokensFail() {
		// Nothing is stubbed yet, so the mock returns null for both header and parameter.
		assertFailure(AuthenticationFailedException.class, "Could not find token parameter or header field with key <token>");

		String token = m_tokenService.createToken(AuthenticationTokenServiceTest.aliceContext(), "brief").toString();
		// Changing the first "user" in the signed text to "root" and re-encoding it leaves the old
		// signature unable to match.
		when(m_request.getHeader("token")).thenReturn(StringUtils.encodeBase64(token.replaceFirst("user", "root")));
		assertFailure(AuthenticationFailedException.class, "Token signature could not be verfified");
	}

	@Test
	public void expiredTokenFails() {
		// A negative expiry puts the expiration one second before creation, so the token is
		// already expired when it is checked.
		m_tokenService.setExpirationSeconds(-1);
		Token token = m_tokenService.createToken(AuthenticationTokenServiceTest.aliceContext());
		when(m_request.getHeader("token")).thenReturn(token.toBase64());

		assertFailure(CredentialsExpiredException.class, "Token expired");
	}

	private AuthenticationContext authenticate() {
		return m_processor.authenticate(m_request, null, mock(AuthenticationService.class));
	}

	/**
	 * Catches the base exception type but compares the exact class, so a subclass does not pass
	 * for its parent. The fail() call throws an AssertionError, which this catch does not swallow.
	 */
	private void assertFailure(Class expected, String message) {
		try {
			authenticate();
			fail("expected " + expected.getName());
		} catch (AuthenticationFailedException e) {
			assertEquals(expected, e.getClass());
			assertEquals(message, e.getMessage());
		}
	}
}
