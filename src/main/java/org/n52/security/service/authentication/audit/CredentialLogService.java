/*
 * Thin facade that passes lookups and saves to a CredentialLogDAO.
 */
package org.n52.security.service.authentication.audit;

import org.n52.security.authentication.Credential;

public class CredentialLogService {

	/**
	 * Starts as an in-memory store until setLogDAO replaces it.
	 */
	private CredentialLogDAO logDAO = new InMemoryCredentialUsageLogDAO();

	public CredentialLogEntry getLogEntry(Credential cred) {
		return getLogDAO().getEntry(cred);
	}

	/**
	 * Propagates whatever the DAO throws, including rejection of an entry whose version differs
	 * from the stored one.
	 */
	public void saveLogEntry(CredentialLogEntry logEntry) throws ConcurrentCredentialLogModificationException {
		getLogDAO().saveEntry(logEntry);
	}

	/**
	 * @param logDAO
	 *            The logDAO to set.
	 */
	public void setLogDAO(CredentialLogDAO logDAO) {
		this.logDAO = logDAO;
	}

	/**
	 * @return The logDAO.
	 */
	public CredentialLogDAO getLogDAO() {
		return logDAO;
	}

}
