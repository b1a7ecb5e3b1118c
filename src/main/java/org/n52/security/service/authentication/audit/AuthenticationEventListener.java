/*
 * Callback contract for login auditing: handleLogin receives events for completed logins and
 * handleLoginError receives events for failed ones.
 */
package org.n52.security.service.authentication.audit;

import org.n52.security.authentication.AuthenticationException;

public interface AuthenticationEventListener {

	public void handleLogin(AuthenticationEvent event)
			throws AuthenticationException;
	
	public void handleLoginError(AuthenticationExceptionEvent event)
			throws AuthenticationException;

}
