/*
 * Tests the parts of credential locking: a rule that counts consecutive failures for one
 * credential type, the log message for a locked account, the guard on that event's username, and
 * the result that collects the exceptions raised by the rules.
 */
package org.n52.security.service.authentication.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.n52.security.authentication.AuthenticationException;
import org.n52.security.authentication.IP4AddressCredential;
import org.n52.security.authentication.UsernamePasswordCredential;

public class CredentialLockTest {

	/**
	 * The lock time in milliseconds; the notification reports it as 15 Minutes.
	 */
	private static final long FIFTEEN_MINUTES = 15 * 60 * 1000;

	@Test
	public void ruleIsBrokenOnlyAboveTheMaximumForItsType() {
		CredentialLockRule rule = new ExceedMaxConsecutiveFailsCredentialLockRule(
				CredentialLookup.USERNAME_CREDENTIAL_IDENTIFIER, FIFTEEN_MINUTES, 3);
		CredentialLogEntry bob = new CredentialLogEntry(new UsernamePasswordCredential("bob", "x"));
		CredentialLogEntry address = new CredentialLogEntry(new IP4AddressCredential("127.0.0.1"));
		address.setCurrentConsecutiveFails(10);

		// At exactly the maximum of 3 the rule still holds, and the fourth failure breaks it, so
		// the rule is broken only when the count is above the maximum.
		bob.setCurrentConsecutiveFails(3);
		assertFalse(rule.isBrokenBy(bob));
		bob.increaseConsecutiveFail();
		assertTrue(rule.isBrokenBy(bob));
		// The address entry has 10 failures, but it is not a username credential, so this rule
		// ignores it.
		assertFalse(rule.isBrokenBy(address));
	}

	@Test
	public void lockedAccountIsNotified() {
		UserAccountLockedLoggingNotification notification = new UserAccountLockedLoggingNotification();

		notification.execute(new UserAccountLockedNotificationEvent("bob", FIFTEEN_MINUTES));

		assertEquals("The account 'bob' is locked for 15 Minutes due to too many login attempts!",
				notification.getLogMessage());
	}

	@Test(expected = IllegalStateException.class)
	public void notificationRefusesAnEmptyUsername() {
		new UserAccountLockedNotificationEvent("", FIFTEEN_MINUTES);
	}

	@Test
	public void enforcementResultKeepsTheFirstException() {
		CredentialLockRuleEnforcementResult result = new CredentialLockRuleEnforcementResult();
		assertNull(result.getFirstException());
		AuthenticationException first = new AuthenticationException("locked");

		result.addException(first);
		// A second exception does not replace the first one that was added.
		result.addException(new AuthenticationException("locked too"));

		assertTrue(result.hasException());
		assertSame(first, result.getFirstException());
	}
}
