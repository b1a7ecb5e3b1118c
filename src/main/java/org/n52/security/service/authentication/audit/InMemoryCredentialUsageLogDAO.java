/*
 * Keeps credential log entries in a HashMap keyed by CredentialLookup, with every access
 * synchronized on the DAO instance. getEntry creates and registers an entry the first time a key
 * is seen, then returns a clone, so callers work on a private copy. saveEntry writes a copy back
 * only if the stored version matches, then bumps the version.
 */
package org.n52.security.service.authentication.audit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.n52.security.authentication.Credential;

/**
 * 
 * Store the log in an in-memory map. Stored data is organized by
 * {@link CredentialLookup}.
 * 
 */
public class InMemoryCredentialUsageLogDAO implements CredentialLogDAO {

	private Map entriesByLookup = new HashMap();

	/**
	 * Source of entry ids; each new entry takes the current value and the counter moves up by one,
	 * so ids start at 0.
	 */
	private long idGen = 0;

	public InMemoryCredentialUsageLogDAO() {
	}

	public CredentialLogEntry getEntry(Credential cred) {
		CredentialLookup credentialLookup = CredentialLookup.create(cred);

		CredentialLogEntry entry = null;
		synchronized (this) {
			CredentialLogEntry logEntry = (CredentialLogEntry) entriesByLookup
					.get(credentialLookup);
			// A first lookup registers a fresh entry with zero fails, unlocked and at version 0,
			// so getEntry never returns null.
			if (logEntry == null) {
				logEntry = new CredentialLogEntry(cred);
				logEntry.setId(idGen++);
				entriesByLookup.put(credentialLookup, logEntry);
			}
			// Cloned while still inside the lock, so the copy reflects one consistent state of the
			// stored entry.
			entry = copyOf(logEntry);
		}

		return entry;
	}

	/**
	 * Saves the provided entry under the CredentialLookup which can be retrieved
	 * from the CredentialLogEntry.
	 * 
	 * @see org.n52.security.service.authentication.audit.CredentialLookup
	 */
	public void saveEntry(CredentialLogEntry entry) {
		CredentialLookup lookup = CredentialLookup.create(entry
				.getCredentialString(), entry.getCredentialType());

		synchronized (this) {
			CredentialLogEntry oldEntry = (CredentialLogEntry) entriesByLookup
					.get(lookup);
			if (oldEntry == null) {
				throw new IllegalArgumentException("No entry for lookup <"
						+ lookup + "> found");
			}

			// Optimistic check: two callers each read version 0, the first save stores version 1,
			// and the second save, still at 0, is rejected.
			if (!oldEntry.sameVersion(entry)) {
				throw new IllegalArgumentException(
						"Concurrent modification detected. Version in store is <"
								+ oldEntry.getVersion()
								+ "> while version to be saved is <"
								+ entry.getVersion()
								+ ">");
			}

			entry.increaseVersion();
			// Stores the given object itself, whose version is now one higher than the version it
			// was read at.
			entriesByLookup.put(lookup, entry);
		}
	}

	/**
	 * The list is a new snapshot, but its elements are the stored entry objects themselves, not
	 * clones.
	 */
	public synchronized List getEntries() {
		return new ArrayList(entriesByLookup.values());
	}

	public synchronized String toString() {
		StringBuffer buf = new StringBuffer();
		for (Iterator iterator = entriesByLookup.values().iterator(); iterator
				.hasNext();) {
			CredentialLogEntry entry = (CredentialLogEntry) iterator.next();
			buf.append(entry);
			if (iterator.hasNext()) {
				buf.append('\n');
			}
		}

		return buf.toString();
	}

	private CredentialLogEntry copyOf(CredentialLogEntry entry) {
		try {
			return (CredentialLogEntry) entry.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalArgumentException("Cannot create copy of log entry", e);
		}
	}

}
