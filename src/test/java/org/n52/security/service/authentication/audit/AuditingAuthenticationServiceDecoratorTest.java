/*
 * Tests the auditing decorator against a mocked service and a mocked listener. Each test stubs one
 * service call, makes the same call on the decorator, and then checks both what the caller gets
 * back and which event the listener received. The expected contract is as follows. A successful
 * login yields an AuthenticationEvent with the handler's credentials. A failed-login exception
 * yields an AuthenticationExceptionEvent and is rethrown unchanged. Any other
 * AuthenticationException passes through without an error event. Context creation and logout are
 * plain delegation.
 */
package org.n52.security.service.authentication.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import javax.security.auth.Subject;

import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.n52.security.authentication.AuthenticationContext;
import org.n52.security.authentication.AuthenticationException;
import org.n52.security.authentication.AuthenticationService;
import org.n52.security.authentication.CredentialsExpiredException;
import org.n52.security.authentication.IP4AddressCredential;
import org.n52.security.authentication.SimpleAuthenticationContext;
import org.n52.security.authentication.UsernamePasswordCredential;
import org.n52.security.authentication.callbacks.CredentialsCallbackHandler;
import org.n52.security.authentication.principals.UsernameIDPrincipal;

public class AuditingAuthenticationServiceDecoratorTest {

	private AuthenticationService m_service = mock(AuthenticationService.class);

	private AuthenticationEventListener m_listener = mock(AuthenticationEventListener.class);

	private AuditingAuthenticationServiceDecorator m_decorator = new AuditingAuthenticationServiceDecorator();

	private CredentialsCallbackHandler m_handler = new CredentialsCallbackHandler();

	private UsernamePasswordCredential m_user = new UsernamePasswordCredential("alice", "secret");

	private IP4AddressCredential m_address = new IP4AddressCredential("127.0.0.1");

	private AuthenticationContext m_context;

	@Before
	public void setUp() {
		m_decorator.setDecoratedInstance(m_service);
		m_decorator.addAuthenticationEventListeners(m_listener);
		// The handler holds two credentials of different classes, and the first two tests expect
		// both in the events, so the default logged classes must cover both.
		m_handler.add(m_user);
		m_handler.add(m_address);
		Subject subject = new Subject();
		subject.getPrincipals().add(new UsernameIDPrincipal("alice"));
		// The subject holds a principal, so this context is authenticated, which the success test
		// checks through the event.
		m_context = new SimpleAuthenticationContext(subject);
	}

	@Test
	public void successfulLoginIsAuditedWithTheHandlersCredentials() {
		when(m_service.login(m_handler)).thenReturn(m_context);

		assertSame(m_context, m_decorator.login(m_handler));

		AuthenticationEvent event = capturedLogin();
		assertEquals(new HashSet(Arrays.asList(m_user, m_address)), event.getCredentials());
		// The event's timestamp is expected to be the very Date of the context's authentication
		// time, not a newly taken time.
		assertSame(m_context.getAuthenticationTime(), event.getTimestamp());
		assertTrue(event.isUserAuthenticated());
	}

	@Test
	public void failedLoginIsAuditedAndRethrown() {
		CredentialsExpiredException expired = new CredentialsExpiredException("Token expired");
		// CredentialsExpiredException is a subclass of AuthenticationFailedException, which is the
		// kind of exception that must produce an error event.
		when(m_service.login(m_handler, m_context)).thenThrow(expired);

		try {
			m_decorator.login(m_handler, m_context);
			fail("the failure must reach the caller");
		} catch (CredentialsExpiredException e) {
			assertSame(expired, e);
		}

		ArgumentCaptor<AuthenticationExceptionEvent> event = ArgumentCaptor.forClass(AuthenticationExceptionEvent.class);
		verify(m_listener).handleLoginError(event.capture());
		// A failed login must not also be reported as a successful one.
		verify(m_listener, never()).handleLogin(any());
		assertSame(expired, event.getValue().getException());
		assertEquals(new HashSet(Arrays.asList(m_user, m_address)), event.getValue().getCredentials());
	}

	@Test
	public void otherExceptionsPassWithoutEvent() {
		// A plain AuthenticationException does not count as a failed login, so the listener must
		// receive no error event for it.
		when(m_service.login()).thenThrow(new AuthenticationException("service down"));

		try {
			m_decorator.login();
			fail("the exception must reach the caller");
		} catch (AuthenticationException e) {
			assertEquals("service down", e.getMessage());
		}

		verify(m_listener, never()).handleLoginError(any());
	}

	@Test
	public void loginWithoutHandlerPassesNoCredentials() {
		when(m_service.login()).thenReturn(m_context);

		assertSame(m_context, m_decorator.login());

		// login() has no handler, so the event is expected to carry an empty set rather than null.
		assertEquals(Collections.EMPTY_SET, capturedLogin().getCredentials());
	}

	@Test
	public void loggedCredentialClassNamesReplaceTheDefaults() {
		// Setting the class names replaces the defaults instead of adding to them. Of the
		// handler's two credentials, only the address is therefore logged.
		m_decorator.setLoggedCredentialClassNames(Collections.singleton(IP4AddressCredential.class.getName()));
		when(m_service.login(m_handler)).thenReturn(m_context);

		m_decorator.login(m_handler);

		assertEquals(Collections.singleton(m_address), capturedLogin().getCredentials());
		try {
			// The class name is checked when it is set, so a class that cannot be found is refused
			// at once with IllegalArgumentException.
			m_decorator.setLoggedCredentialClassNames(Collections.singleton("no.such.Credential"));
			fail("an unknown class must be refused");
		} catch (IllegalArgumentException e) {
			// expected
		}
	}

	@Test
	public void contextCreationAndLogoutAreDelegated() {
		AuthenticationContext fresh = new SimpleAuthenticationContext(new Subject());
		when(m_service.createAuthenticationContext()).thenReturn(fresh);
		when(m_service.logout(m_context)).thenReturn(fresh);

		assertSame(fresh, m_decorator.createAuthenticationContext());
		assertSame(fresh, m_decorator.logout(m_context));
	}

	/**
	 * verify demands exactly one handleLogin call, so a test without a successful login fails here
	 * before it gets any event.
	 */
	private AuthenticationEvent capturedLogin() {
		ArgumentCaptor<AuthenticationEvent> event = ArgumentCaptor.forClass(AuthenticationEvent.class);
		verify(m_listener).handleLogin(event.capture());
		return event.getValue();
	}
}
