/*
 * Checks that the audit decorator, with a login listener attached, writes one log line for each
 * login attempt, whether it succeeds or fails. A handler is added to the named java.util.logging
 * logger before each test and removed after it, and it collects each message into a list. The test
 * stubs the service to succeed once and then fail, calls the decorator twice, and splits each
 * captured line on the pipe character. It expects time, outcome and credentials on a success line,
 * and adds the exception message on a failure line.
 */
package org.n52.security.service.authentication.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.security.auth.Subject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.n52.security.authentication.AuthenticationContext;
import org.n52.security.authentication.AuthenticationFailedException;
import org.n52.security.authentication.AuthenticationService;
import org.n52.security.authentication.IP4AddressCredential;
import org.n52.security.authentication.SimpleAuthenticationContext;
import org.n52.security.authentication.UsernamePasswordCredential;
import org.n52.security.authentication.callbacks.CredentialsCallbackHandler;

public class LoginAuditAuthenticationEventListenerTest {

	/** commons-logging hands the lines to java.util.logging when no other logger is present. */
	private Logger m_logger = Logger.getLogger("LoginAuditAuthenticationEventListener");

	/**
	 * Filled in publish order, so index 0 holds the first login's line and index 1 holds the
	 * second.
	 */
	private List m_lines = new ArrayList();

	private Handler m_capture = new Handler() {
		public void publish(LogRecord record) {
			// Takes the raw message, so the assertions see the text exactly as it was passed to
			// the logger.
			m_lines.add(record.getMessage());
		}

		public void flush() {
		}

		public void close() {
		}
	};

	@Before
	public void captureLog() {
		m_logger.addHandler(m_capture);
	}

	@After
	public void releaseLog() {
		// Detaching keeps this test's handler from staying on the shared named logger after the
		// test.
		m_logger.removeHandler(m_capture);
	}

	@Test
	public void logsOneLinePerLogin() {
		AuthenticationService service = mock(AuthenticationService.class);
		AuditingAuthenticationServiceDecorator decorator = new AuditingAuthenticationServiceDecorator();
		decorator.setDecoratedInstance(service);
		decorator.addAuthenticationEventListeners(new LoginAuditAuthenticationEventListener());
		CredentialsCallbackHandler handler = new CredentialsCallbackHandler();
		handler.add(new UsernamePasswordCredential("alice", "secret"));
		handler.add(new IP4AddressCredential("127.0.0.1"));
		AuthenticationContext context = new SimpleAuthenticationContext(new Subject());
		// The stubbing is consumed in call order: the first login returns the context and the
		// second throws. Because of this, the two decorator calls below must stay in this order.
		when(service.login(handler)).thenReturn(context).thenThrow(
				new AuthenticationFailedException("Wrong password"));

		decorator.login(handler);
		try {
			decorator.login(handler);
			fail("the failed login must be rethrown");
		} catch (AuthenticationFailedException e) {
			// expected
		}

		assertEquals(2, m_lines.size());
		HashSet credentials = new HashSet(Arrays.asList(new String[] {
				"username-password: alice", "ip-address: 127.0.0.1" }));
		// split takes a regular expression, so the pipe must be escaped. A bare "|" would split
		// between every character.
		String[] success = ((String) m_lines.get(0)).split("\\|");
		assertEquals(context.getAuthenticationTime().toString(), success[0]);
		assertEquals("SUCCESS", success[1]);
		// Indices 2 and 3 hold the two credentials. They are compared as a set, so their order in
		// the line is not fixed by the test.
		assertEquals(credentials, new HashSet(Arrays.asList(success).subList(2, 4)));
		// A success line has exactly four fields: time, outcome and two credentials, with no
		// message field.
		assertEquals(4, success.length);
		String[] failure = ((String) m_lines.get(1)).split("\\|");
		assertEquals("FAILED", failure[1]);
		assertEquals(credentials, new HashSet(Arrays.asList(failure).subList(2, 4)));
		// On a failure the exception message follows the credentials at index 4. The failure
		// timestamp is not checked.
		assertEquals("Wrong password", failure[4]);
	}
}
