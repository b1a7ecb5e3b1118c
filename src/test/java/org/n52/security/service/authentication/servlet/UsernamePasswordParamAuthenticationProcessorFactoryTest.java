/*
 * Tests the processor built by the factory, which reads a username and password from request
 * parameters and the client address from the request. It passes them to the authentication service
 * through a callback handler. Each test stubs the HTTP method, runs the processor once through
 * authenticate(), and checks which context comes back. Some tests then take the handler the
 * service received, via loginHandler(), and feed it credential callbacks to see what it fills in.
 * GET and form POST lead to a login, POST of another content type leads to
 * createAuthenticationContext, and GET with GET disabled gives null.
 */
package org.n52.security.service.authentication.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.servlet.http.HttpServletRequest;

import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.n52.security.authentication.AuthenticationContext;
import org.n52.security.authentication.AuthenticationService;
import org.n52.security.authentication.IP4AddressCredential;
import org.n52.security.authentication.SimpleAuthenticationContext;
import org.n52.security.authentication.UsernamePasswordCredential;
import org.n52.security.authentication.callbacks.CredentialCallback;

public class UsernamePasswordParamAuthenticationProcessorFactoryTest {

	private UsernamePasswordParamAuthenticationProcessorFactory m_factory = new UsernamePasswordParamAuthenticationProcessorFactory();

	private HttpServletRequest m_request = mock(HttpServletRequest.class);

	private AuthenticationService m_service = mock(AuthenticationService.class);

	/**
	 * Two separate contexts let assertSame tell the two paths apart: login returns m_loggedIn and
	 * createAuthenticationContext returns m_created.
	 */
	private AuthenticationContext m_loggedIn = new SimpleAuthenticationContext(new Subject());

	private AuthenticationContext m_created = new SimpleAuthenticationContext(new Subject());

	@Before
	public void setUp() {
		when(m_request.getRemoteAddr()).thenReturn("127.0.0.1");
		when(m_request.getParameter("user")).thenReturn("alice");
		when(m_request.getParameter("pw")).thenReturn("secret");
		// any() is needed because the handler is built inside the processor and cannot be
		// referenced before the call.
		when(m_service.login(any(CallbackHandler.class))).thenReturn(m_loggedIn);
		when(m_service.createAuthenticationContext()).thenReturn(m_created);
	}

	@Test
	public void getLogsInWithTheParametersAndTheRemoteAddress() throws Exception {
		when(m_request.getMethod()).thenReturn("GET");

		assertSame(m_loggedIn, authenticate());

		CredentialCallback user = new CredentialCallback(UsernamePasswordCredential.class);
		CredentialCallback address = new CredentialCallback(IP4AddressCredential.class);
		// Both credential types are requested in one handle call, and each callback receives the
		// credential of the class it asks for.
		loginHandler().handle(new Callback[] { user, address });
		assertEquals("alice", ((UsernamePasswordCredential) user.getCredential()).getUsername());
		assertEquals("secret", ((UsernamePasswordCredential) user.getCredential()).getPassword());
		assertEquals("127.0.0.1", ((IP4AddressCredential) address.getCredential()).getIPAddress());
	}

	@Test
	public void postReadsTheParametersOnlyFromAForm() {
		when(m_request.getMethod()).thenReturn("POST");
		when(m_request.getContentType()).thenReturn("application/json");
		// For a JSON POST the parameters are not used for login, so the service's fresh context is
		// expected instead.
		assertSame(m_created, authenticate());

		when(m_request.getContentType()).thenReturn("application/x-www-form-urlencoded");
		assertSame(m_loggedIn, authenticate());
	}

	@Test
	public void parameterNamesCanBeChangedButNotEmptied() throws Exception {
		m_factory.setUsernameParameterName("login");
		m_factory.setPasswordParameterName("password");
		when(m_request.getMethod()).thenReturn("GET");
		// "password" is left unstubbed, so the mock returns null for it. Only the username is
		// checked below.
		when(m_request.getParameter("login")).thenReturn("bob");

		assertSame(m_loggedIn, authenticate());

		CredentialCallback user = new CredentialCallback(UsernamePasswordCredential.class);
		loginHandler().handle(new Callback[] { user });
		assertEquals("bob", ((UsernamePasswordCredential) user.getCredential()).getUsername());
		try {
			// The empty name is tried after the login, so the earlier part runs with valid names.
			m_factory.setUsernameParameterName("");
			fail("an empty name must be refused");
		} catch (IllegalArgumentException e) {
			// expected
		}
	}

	@Test
	public void disabledGetGivesNoContext() {
		m_factory.setDisableHttpGet(true);
		when(m_request.getMethod()).thenReturn("GET");

		// Null means no context at all, not the unauthenticated context from
		// createAuthenticationContext.
		assertNull(authenticate());
	}

	private AuthenticationContext authenticate() {
		// The processor is fetched at call time, so setter calls made earlier in a test apply to
		// it.
		return m_factory.getProcessor().authenticate(m_request, null, m_service);
	}

	private CallbackHandler loginHandler() {
		ArgumentCaptor<CallbackHandler> handler = ArgumentCaptor.forClass(CallbackHandler.class);
		// verify defaults to exactly one call. It therefore fails if the processor never logged in
		// or logged in more than once before this point.
		verify(m_service).login(handler.capture());
		return handler.getValue();
	}
}
