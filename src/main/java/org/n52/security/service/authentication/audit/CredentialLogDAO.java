package org.n52.security.service.authentication.audit;

import java.util.List;

import org.n52.security.authentication.Credential;

/**
 * Stores all information relevant to the management of credential use over time
 * (date of last use, number of consecutive failed usages, etc.)
 * 
 */
public interface CredentialLogDAO {

	/**
	 * Store {@link CredentialLogEntry} in the storage used for the log.
	 */
	void saveEntry(CredentialLogEntry entry)
			throws ConcurrentCredentialLogModificationException;

	/**
	 * @return the entry for the given credential.
	 */
	CredentialLogEntry getEntry(Credential cred);

	/**
	 * @return The list of credential entries that are currently contained in the
	 *         log.
	 */
	List getEntries();
}
