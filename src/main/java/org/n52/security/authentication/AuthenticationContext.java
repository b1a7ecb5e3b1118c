package org.n52.security.authentication;

import java.util.Date;

import javax.security.auth.Subject;

/**
 * The outcome of a login: who the user is and when the login took place.
 */
public interface AuthenticationContext {

	Date getAuthenticationTime();

	boolean isAuthenticated();

	Subject getSubject();
}
