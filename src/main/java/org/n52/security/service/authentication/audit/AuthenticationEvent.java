/*
 * Records one login outcome for audit listeners: when it happened, whether the user ended up
 * authenticated, and the credentials seen during the attempt. The auditing decorator builds it
 * from the authentication context's time and status after a successful login call, then passes it
 * to each listener's handleLogin.
 */
package org.n52.security.service.authentication.audit;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.n52.security.authentication.Credential;

public class AuthenticationEvent implements AuditEvent {

    /**
     * Defaults to construction time; the dated constructors replace it with the given Date object
     * itself.
     */
    private Date m_timestamp = new Date();

    /**
     * A HashSet, so credentials that are equal collapse into one member.
     */
    private Set m_credentials = new HashSet();

    private boolean m_loggedIn;

    public AuthenticationEvent(Credential credential) {
        m_credentials.add(credential);
    }

    /**
     * The constructors without a date leave m_loggedIn false.
     */
    public AuthenticationEvent(Collection credentials) {
        m_credentials.addAll(credentials);
    }

    public AuthenticationEvent(Credential credential, Date authnDate,
            boolean loggedIn) {
        m_timestamp = authnDate;
        m_loggedIn = loggedIn;
        m_credentials.add(credential);
    }

    public AuthenticationEvent(Collection credentials, Date authnDate,
            boolean loggedIn) {
        m_timestamp = authnDate;
        m_loggedIn = loggedIn;
        m_credentials.addAll(credentials);
    }

    public static AuthenticationEvent loggedInEvent(Credential credentials) {
        return new AuthenticationEvent(credentials, new Date(), true);
    }

    public boolean isUserAuthenticated() {
        return m_loggedIn;
    }

    public Date getTimestamp() {
        return m_timestamp;
    }

    /**
     * Returns a fresh set, so changes to it leave the event's credentials untouched; add is the
     * way to extend them.
     */
    public Set getCredentials() {
        return new HashSet(m_credentials);
    }

    public AuthenticationEvent add(Credential cred) {
        m_credentials.add(cred);
        return this;
    }
}
