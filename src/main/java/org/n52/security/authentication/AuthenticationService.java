package org.n52.security.authentication;

import javax.security.auth.callback.CallbackHandler;

/**
 * Checks a user's credentials. The library's caller hands in the implementation; the library
 * decorates and calls it.
 */
public interface AuthenticationService {

	/**
	 * @return A new, not yet authenticated context.
	 */
	AuthenticationContext createAuthenticationContext();

	/**
	 * Logs in with the service's own source of credentials.
	 */
	AuthenticationContext login() throws AuthenticationException;

	/**
	 * Logs in with the credentials that the handler supplies.
	 */
	AuthenticationContext login(CallbackHandler handler)
			throws AuthenticationException;

	/**
	 * Logs in with the credentials that the handler supplies, using an existing context.
	 */
	AuthenticationContext login(CallbackHandler handler,
			AuthenticationContext ctx) throws AuthenticationException;

	/**
	 * @return A new context for the user after logout.
	 */
	AuthenticationContext logout(AuthenticationContext ctx)
			throws AuthenticationException;
}
