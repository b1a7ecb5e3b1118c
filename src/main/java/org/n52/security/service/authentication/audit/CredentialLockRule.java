package org.n52.security.service.authentication.audit;

/**
 * Encapsulates a generic rule for locking credentials after failed login
 * attempts. A rule locks a credential based on some condition and carries a
 * configurable lock timeout. E.g. an implementation of this class could be
 * used to lock user accounts after more than x consecutive failed login
 * attempts.
 * 
 */
public abstract class CredentialLockRule {

    /**
     * Compared with CredentialLogEntry.getCredentialType, for example "username-password" or
     * "ip-address".
     */
    private String m_credentialType;

    /**
     * Lock duration in milliseconds. The rule only stores it; applying the lock is left to the
     * caller.
     */
    private long m_lockTimeoutMillisecs;

    /**
     * Fields stay unset until the setters are called.
     */
    public CredentialLockRule() {
    }

    public CredentialLockRule(String credentialType, long lockTimeoutMillisecs) {
        setCredentialType(credentialType);
        setLockTimeoutMillisecs(lockTimeoutMillisecs);
    }

    /**
     * Decides whether a rule should lock a credential based on the provided
     * credentialUsage record.
     * 
     * @param credentialUsage
     *            log record of a credential.
     * @return true if the provided credentialUsage breaks this rule,
     *         otherwise returns false.
     */
    public abstract boolean isBrokenBy(CredentialLogEntry credentialUsage);

    /**
     * Returns the lockTimeout.
     * 
     * @return the lock timeout in milliseconds
     */
    public long getLockTimeoutMillisecs() {
        return m_lockTimeoutMillisecs;
    }

    /**
     * Throws NullPointerException when the entry has no credential type. A rule with no type set
     * matches nothing.
     */
    protected boolean hasRequiredCredentialType(
            CredentialLogEntry credentialUsage) {
        return credentialUsage.getCredentialType().equals(getCredentialType());
    }

    /**
     * Sets the credentialType.
     * 
     * @param credentialType
     *            The credentialType to set
     */
    public void setCredentialType(String credentialType) {
        m_credentialType = credentialType;
    }

    /**
     * Returns the credentialType.
     * 
     * @return the credentialType
     */
    public String getCredentialType() {
        return m_credentialType;
    }

    /**
     * @param lockTimeoutMillisecs
     *            The lockTimeoutMillisecs to set.
     */
    public void setLockTimeoutMillisecs(long lockTimeoutMillisecs) {
        m_lockTimeoutMillisecs = lockTimeoutMillisecs;
    }

}
