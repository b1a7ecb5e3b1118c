package org.n52.security.service.authentication.audit;

/**
 * A concrete rule that locks a credential of the configured type if the
 * maximum number of consecutive fails is exceeded.
 * 
 */
public class ExceedMaxConsecutiveFailsCredentialLockRule extends
		CredentialLockRule {

	/**
	 * Number of consecutive failures still tolerated; the lock triggers only above it.
	 */
	private long m_maxConsecutiveFails;

	public ExceedMaxConsecutiveFailsCredentialLockRule() {
	}

	public ExceedMaxConsecutiveFailsCredentialLockRule(String credentialType,
			long lockTimeoutMillisecs, long maxConsecutiveFails) {
		super(credentialType, lockTimeoutMillisecs);
		setMaxConsecutiveFails(maxConsecutiveFails);
	}

	/**
	 * @see org.n52.security.service.authentication.audit.CredentialLockRule#isBrokenBy(CredentialLogEntry)
	 */
	public boolean isBrokenBy(CredentialLogEntry credentialLog) {
		if (!hasRequiredCredentialType(credentialLog))
			return false;

		// Strictly greater: with a maximum of 3, the third failure does not break the rule but the
		// fourth does.
		return credentialLog.getCurrentConsecutiveFails() > getMaxConsecutiveFails();
	}

	/**
	 * Sets the maxConsecutiveFails.
	 * 
	 * @param maxConsecutiveFails
	 *            The maxConsecutiveFails to set
	 */
	public void setMaxConsecutiveFails(long maxConsecutiveFails) {
		m_maxConsecutiveFails = maxConsecutiveFails;
	}

	/**
	 * Returns the maxConsecutiveFails.
	 * 
	 * @return the maxConsecutiveFails
	 */
	public long getMaxConsecutiveFails() {
		return m_maxConsecutiveFails;
	}

}
