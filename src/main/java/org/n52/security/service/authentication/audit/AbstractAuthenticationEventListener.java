package org.n52.security.service.authentication.audit;

/**
 * Passes successful logins to {@link #onLogin(AuthenticationEvent)} and failed ones to
 * {@link #onLoginError(AuthenticationExceptionEvent)}.
 */
public abstract class AbstractAuthenticationEventListener implements
		AuthenticationEventListener {

	public void handleLogin(AuthenticationEvent event) {
		onLogin(event);
	}

	public void handleLoginError(AuthenticationExceptionEvent event) {
		onLoginError(event);
	}

	protected abstract void onLogin(AuthenticationEvent event);

	protected abstract void onLoginError(AuthenticationExceptionEvent event);

}
