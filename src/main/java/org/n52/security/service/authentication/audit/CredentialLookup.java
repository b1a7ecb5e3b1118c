/*
 * Turns a credential into the key under which its usage is logged: a pair of an identifying string
 * and a type label. Username/password credentials map to the username with type
 * "username-password", and IP4 credentials map to the IP address with type "ip-address". Every
 * other credential maps to the shared UNKNOWN value. equals and hashCode compare only these two
 * strings, so separate credential objects with the same username or address find the same log
 * entry.
 */
package org.n52.security.service.authentication.audit;

import org.n52.security.authentication.Credential;
import org.n52.security.authentication.IP4AddressCredential;
import org.n52.security.authentication.UsernamePasswordCredential;

public final class CredentialLookup {

    public static final String IPADDRESS_CREDENTIAL_IDENTIFIER = "ip-address";

    public static final String USERNAME_CREDENTIAL_IDENTIFIER = "username-password";

    /**
     * A single shared key, so all credentials of unsupported types resolve to the same lookup and
     * therefore to one log entry.
     */
    static final CredentialLookup UNKNOWN = new CredentialLookup("unknown",
            "unknown");

    /**
     * Estabishes a unique mapping to a subject and credential. For the
     * UsernamePasswordCredential this will be the username. For the
     * IP4AddressCredential this will be the IP addresses.
     * 
     * The credentialString family of attributes is used to match entries to
     * users/credentials.
     */
    private final String credentialString;

    /**
     * Supported values for this type: "username-password":
     * UsernamePasswordCredential "ip-address": IP4AddressCredential
     */
    private final String credentialType;

    private CredentialLookup(String credentialString, String credentialType) {
        this.credentialString = credentialString;
        this.credentialType = credentialType;
    }

    /**
     * Uses instanceof checks, so subclasses of the two supported credential types are keyed the
     * same way as the types themselves.
     */
    public static CredentialLookup create(Credential cred) {
        if (cred instanceof UsernamePasswordCredential) {
            UsernamePasswordCredential usernamePwdCred = (UsernamePasswordCredential) cred;
            return new CredentialLookup(usernamePwdCred.getUsername(),
                    USERNAME_CREDENTIAL_IDENTIFIER);
        } else if (cred instanceof IP4AddressCredential) {
            IP4AddressCredential ip4Cred = (IP4AddressCredential) cred;
            return new CredentialLookup(ip4Cred.getIPAddress(),
                    IPADDRESS_CREDENTIAL_IDENTIFIER);
        } else {
            return UNKNOWN;
        }
    }

    /**
     * Rebuilds a key from strings already stored in a log entry; the in-memory DAO uses this form
     * to find where to save an entry.
     */
    public static CredentialLookup create(String credentialString,
            String credentialType) {
        return new CredentialLookup(credentialString, credentialType);
    }

    /**
     * @return Returns the credentialString.
     */
    public String getCredentialString() {
        return credentialString;
    }

    /**
     * @return Returns the credentialType.
     */
    public String getCredentialType() {
        return credentialType;
    }

    public String toString() {
        return new StringBuffer().append(credentialType).append(": ").append(
                credentialString).toString();
    }

    /**
     * Combines both fields null-safely with the usual factor of 31: result = 31 * (31 * 1 +
     * h(string)) + h(type), where a null field contributes 0.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime
                * result
                + ((credentialString == null) ? 0 : credentialString.hashCode());
        result = prime * result
                + ((credentialType == null) ? 0 : credentialType.hashCode());
        return result;
    }

    /**
     * Requires the exact same class and equal strings for both fields, with two nulls counting as
     * equal. This matches hashCode, which HashMap lookup relies on.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CredentialLookup other = (CredentialLookup) obj;
        if (credentialString == null) {
            if (other.credentialString != null) {
                return false;
            }
        } else if (!credentialString.equals(other.credentialString)) {
            return false;
        }
        if (credentialType == null) {
            if (other.credentialType != null) {
                return false;
            }
        } else if (!credentialType.equals(other.credentialType)) {
            return false;
        }
        return true;
    }

}
