/*
 * Tests the log of credentials. Entries are created on their first request and numbered in that
 * order, and saves are guarded by versions. getLogEntry hands out separate copies, so a change
 * counts only once it is saved, and a save from a stale copy is refused.
 */
package org.n52.security.service.authentication.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.n52.security.authentication.Credential;
import org.n52.security.authentication.IP4AddressCredential;
import org.n52.security.authentication.UsernamePasswordCredential;

public class CredentialLogServiceTest {

	private CredentialLogService m_service = new CredentialLogService();

	private Credential m_alice = new UsernamePasswordCredential("alice", "secret");

	@Test
	public void entriesAreCreatedOnFirstRequestPerLookup() {
		CredentialLogEntry alice = m_service.getLogEntry(m_alice);
		CredentialLogEntry address = m_service.getLogEntry(new IP4AddressCredential("127.0.0.1"));
		CredentialLogEntry unknown = m_service.getLogEntry(new Credential() {
		});

		// The first two fields are the id and the lookup key taken from the credential. The ids 0,
		// 1 and 2 follow the order of the first requests.
		assertEquals("0|alice|username-password|0|null|false|null|0", alice.toString());
		assertEquals("1|127.0.0.1|ip-address|0|null|false|null|0", address.toString());
		assertEquals("2|unknown|unknown|0|null|false|null|0", unknown.toString());
		// the password plays no part, and all unknown credentials share one entry
		assertEquals(Long.valueOf(0), m_service.getLogEntry(new UsernamePasswordCredential("alice", "other")).getId());
		assertEquals(Long.valueOf(2), m_service.getLogEntry(new Credential() {
		}).getId());
	}

	@Test
	public void savesKeepChangesAndRejectOutdatedCopies() throws Exception {
		CredentialLogEntry first = m_service.getLogEntry(m_alice);
		CredentialLogEntry second = m_service.getLogEntry(m_alice);
		first.increaseConsecutiveFail();
		// Changing a copy in hand leaves the stored entry at 0 failures until the copy is saved.
		assertEquals(0, m_service.getLogEntry(m_alice).getCurrentConsecutiveFails());

		m_service.saveLogEntry(first);

		CredentialLogEntry stored = m_service.getLogEntry(m_alice);
		assertEquals(1, stored.getCurrentConsecutiveFails());
		// The save raised the stored version to 1. The second copy was fetched before that save,
		// so it still carries the older version.
		assertEquals(1, stored.getVersion());
		second.setLocked(true);
		try {
			m_service.saveLogEntry(second);
			fail("a save from an outdated copy must be rejected");
		} catch (IllegalArgumentException e) {
			// expected
		}
		// The rejected save left the stored entry unlocked.
		assertEquals(false, m_service.getLogEntry(m_alice).isLocked());
	}
}
