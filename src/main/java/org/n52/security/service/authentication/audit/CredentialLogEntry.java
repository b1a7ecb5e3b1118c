/*
 * Holds the usage record for one credential as a CredentialLogDAO stores it: the key fields taken
 * from CredentialLookup, a consecutive-fail counter, the last attempt time, a lock flag with its
 * expiry, plus an id and a version counter. Callers read an entry, update it through the increase,
 * reset and setter methods, and save it back. The version lets a store detect a save made from an
 * outdated copy.
 */
package org.n52.security.service.authentication.audit;

import java.io.Serializable;
import java.util.Date;

import org.n52.security.authentication.Credential;

public class CredentialLogEntry implements Serializable, Cloneable {

	private static final long serialVersionUID = 6401090504448323566L;

	private Long id;

	/**
	 * Compared by sameVersion and incremented by increaseVersion; the in-memory DAO raises it on
	 * each accepted save.
	 */
	private int version;

    private String credentialString;

    private String credentialType;

    private int currentConsecutiveFails;

    private Date lastAttempt;

    private boolean locked;

    private Date lockTimeout;

    public CredentialLogEntry() {
    }

    /**
     * Derives the key through CredentialLookup, so a credential that is neither username/password
     * nor IP4 gets "unknown" for both string and type.
     */
    public CredentialLogEntry(Credential cred) {
    	CredentialLookup lookup = CredentialLookup.create(cred);
        setCredentialString(lookup.getCredentialString());
        setCredentialType(lookup.getCredentialType());
    }

    public Date getLastAttempt() {
        // Date is mutable, so the date getters and setters hand out and keep copies instead of
        // sharing the caller's object.
        return lastAttempt==null?null:new Date(lastAttempt.getTime());
    }

    /**
     * A null date throws NullPointerException here.
     */
    public void setLastAttempt(Date attemptDate) {
        lastAttempt = new Date(attemptDate.getTime());
    }

    public void resetConsecutiveFails() {
        setCurrentConsecutiveFails(0);
    }

    public void increaseConsecutiveFail() {
        setCurrentConsecutiveFails(getCurrentConsecutiveFails() + 1);
    }

    /**
     * @param credentialString
     *            The credentialString to set.
     */
    public void setCredentialString(String credentialString) {
        this.credentialString = credentialString;
    }

    /**
     * @return Returns the credentialString.
     */
    public String getCredentialString() {
        return credentialString;
    }

    /**
     * @param credentialType
     *            The credentialType to set.
     */
    public void setCredentialType(String credentialType) {
        this.credentialType = credentialType;
    }

    /**
     * @return Returns the credentialType.
     */
    public String getCredentialType() {
        return credentialType;
    }

    /**
     * Pipe-separated dump in the order id, credential string, type, fails, last attempt, locked,
     * lock timeout, version, e.g. "3|user1|username-password|2|null|false|null|1".
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(id).append('|').append(getCredentialString()).append('|').append(getCredentialType())
                .append('|').append(getCurrentConsecutiveFails()).append('|')
                .append(String.valueOf(getLastAttempt())).append('|')
                .append(isLocked()).append('|')
                .append(String.valueOf(getLockTimeout()));
        buf.append('|').append(version);
        return buf.toString();
    }

    /**
     * @param currentConsecutiveFails
     *            The currentConsecutiveFails to set.
     */
    public void setCurrentConsecutiveFails(int currentConsecutiveFails) {
        this.currentConsecutiveFails = currentConsecutiveFails;
    }

    /**
     * @return Returns the currentConsecutiveFails.
     */
    public int getCurrentConsecutiveFails() {
        return currentConsecutiveFails;
    }

    /**
     * @param locked
     *            The locked to set.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * @return Returns the locked.
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * @param lockTimeout
     *            The lockTimeout to set.
     */
    public void setLockTimeout(Date lockTimeout) {
    	// A null argument leaves any existing timeout unchanged, so this setter cannot clear it.
    	if (lockTimeout==null) return;
        this.lockTimeout = new Date (lockTimeout.getTime());
    }

    /**
     * @return Returns the lockTimeout.
     */
    public Date getLockTimeout() {
        return lockTimeout==null?null:new Date(lockTimeout.getTime());
    }

    
	/**
	 * @param id the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return the id
	 */
	public Long getId() {
		return id;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * @return the version
	 */
	public int getVersion() {
		return version;
	}
	
	public void increaseVersion() {
		version++;
	}
	
	/**
	 * True when both entries carry the same version number, e.g. both at 0 after being read from
	 * the same stored entry.
	 */
	public boolean sameVersion(CredentialLogEntry otherEntry) {
		return getVersion()==otherEntry.getVersion();
	}

	/**
	 * super.clone copies every field, including id, version, counter and lock flag; setting the
	 * two dates again through their setters gives the copy its own Date objects.
	 */
	protected Object clone() throws CloneNotSupportedException {
		CredentialLogEntry entry = (CredentialLogEntry)super.clone();
		entry.setCredentialString(getCredentialString());
		entry.setCredentialType(getCredentialType());
		if (getLastAttempt()!=null) {
			entry.setLastAttempt(getLastAttempt());
		}
		if (getLockTimeout()!=null) {
			entry.setLockTimeout(getLockTimeout());
		}
		return entry;
	}
    
    
}
