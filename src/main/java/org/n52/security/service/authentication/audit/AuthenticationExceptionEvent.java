/*
 * Login event that also carries the AuthenticationFailedException of a failed attempt. Because it
 * uses the undated parent constructors, its timestamp is its creation time and isUserAuthenticated
 * is false. The decorator sends it to handleLoginError.
 */
package org.n52.security.service.authentication.audit;

import java.util.Collection;

import org.n52.security.authentication.AuthenticationFailedException;
import org.n52.security.authentication.Credential;

public class AuthenticationExceptionEvent extends AuthenticationEvent {

    private AuthenticationFailedException m_exception;

    public AuthenticationExceptionEvent(Credential credential,
            AuthenticationFailedException ex) {
        super(credential);
        m_exception = ex;
    }

    public AuthenticationExceptionEvent(Collection credentials,
            AuthenticationFailedException ex) {
        super(credentials);
        m_exception = ex;
    }

    public AuthenticationFailedException getException() {
        return m_exception;
    }
}
