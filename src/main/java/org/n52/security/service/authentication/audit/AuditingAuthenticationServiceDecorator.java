package org.n52.security.service.authentication.audit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.n52.security.authentication.AuthenticationContext;
import org.n52.security.authentication.AuthenticationException;
import org.n52.security.authentication.AuthenticationFailedException;
import org.n52.security.authentication.AuthenticationService;
import org.n52.security.authentication.IP4AddressCredential;
import org.n52.security.authentication.UsernamePasswordCredential;
import org.n52.security.authentication.callbacks.CredentialCallback;
import org.n52.security.authentication.callbacks.CredentialsCallbackHandler;

/**
 * DECORATOR that audits credential usage.
 * 
 * {@link #setLoggedCredentialClassNames(Set)} determines the list of credential
 * types to be audited.
 * 
 */
@SuppressWarnings("unchecked")
public class AuditingAuthenticationServiceDecorator
		implements
			AuthenticationService {

	/**
	 * Must be set through setDecoratedInstance or setAuthenticationService before any call; every
	 * method delegates to it without a null check.
	 */
	private AuthenticationService m_decoratedInstance;

	/**
	 * Insertion-ordered, so listeners are notified in the order they were added; a listener added
	 * twice is kept once.
	 */
	private Set m_authenticationEventListener = new LinkedHashSet();

	/**
	 * Holds Class objects, not names; its iteration order fixes the order of the callbacks and
	 * therefore of the credentials in each event.
	 */
	private Set m_loggedCredentialClasses = new LinkedHashSet();

	/**
	 * Username/password and IP4 address credentials are audited unless
	 * setLoggedCredentialClassNames replaces the set.
	 */
	public AuditingAuthenticationServiceDecorator() {
		// credential types audited by default

		m_loggedCredentialClasses.add(UsernamePasswordCredential.class);
		m_loggedCredentialClasses.add(IP4AddressCredential.class);
	}

	/**
	 * @return An AuthenticationContext object returned by the underlying
	 *         implementation.
	 */
	public AuthenticationContext createAuthenticationContext() {
		return m_decoratedInstance.createAuthenticationContext();
	}

	/**
	 * Performs a login for the user using the default underlying source for
	 * supplying credentials.
	 * 
	 * @return A new AuthenticationContext object that has been authenticated
	 *         successfully for the user.
	 * @throws AuthenticationException
	 *             On an internal error or authentication exception.
	 */
	public AuthenticationContext login() throws AuthenticationException {
		AuthenticationContext authCtx = null;
		CallbackHandler nullHandler = new CallbackHandler() {
			public void handle(Callback[] callbacks) throws IOException,
					UnsupportedCallbackException {
				// do nothing
				// this will be overwritten two lines below!!!
			}
		};

		// With no handler from the caller, a fresh CredentialsCallbackHandler is the source the
		// audit uses to collect credentials for the event.
		nullHandler = new CredentialsCallbackHandler();

		try {
			// Only AuthenticationFailedException produces a failure event; any other exception
			// passes through and no event is fired.
			authCtx = m_decoratedInstance.login();
			fireAuthenticationEvent(nullHandler, authCtx);
			return authCtx;
		} catch (AuthenticationFailedException e) {
			// The original failure is rethrown after the listeners run; a listener that throws
			// replaces it.
			fireAuthenticationExceptionEvent(nullHandler, e);
			throw e;
		}
	}

	/**
	 * Performs a login for the user using the CallbackHandler passed as
	 * parameter.
	 * 
	 * @param handler
	 *            The CallbackHandler to be used to take care of the
	 *            AuthenticationContext callback.
	 * 
	 * @return A new AuthenticationContext object that has been authenticated
	 *         successfully for the user.
	 * @throws AuthenticationException
	 *             On an internal error or authentication exception.
	 */
	public AuthenticationContext login(CallbackHandler handler)
			throws AuthenticationException {
		AuthenticationContext authCtx = null;
		try {
			authCtx = m_decoratedInstance.login(handler);
			// A listener that throws here makes the login throw even though the decorated service
			// succeeded.
			fireAuthenticationEvent(handler, authCtx);
			return authCtx;
		} catch (AuthenticationFailedException e) {
			fireAuthenticationExceptionEvent(handler, e);
			throw e;
		}
	}

	private void fireAuthenticationExceptionEvent(CallbackHandler handler,
			AuthenticationFailedException e) throws AuthenticationException {
		AuthenticationEvent event = new AuthenticationExceptionEvent(
				getKnownCredentials(handler), e);

		notifyListenerOnLogin(event);
	}

	private void fireAuthenticationEvent(CallbackHandler handler,
			AuthenticationContext authCtx) {
		AuthenticationEvent event = new AuthenticationEvent(
				getKnownCredentials(handler), authCtx.getAuthenticationTime(),
				authCtx.isAuthenticated());

		notifyListenerOnLogin(event);
	}

	/**
	 * Exception events go to handleLoginError and all others to handleLogin. Notification stops at
	 * the first listener that throws.
	 */
	private void notifyListenerOnLogin(AuthenticationEvent event) {
		Iterator iterator = m_authenticationEventListener.iterator();
		while (iterator.hasNext()) {
			AuthenticationEventListener listener = (AuthenticationEventListener) iterator
					.next();
			if (event instanceof AuthenticationExceptionEvent) {
				listener.handleLoginError((AuthenticationExceptionEvent) event);
			} else {
				listener.handleLogin(event);
			}
		}
	}

	/**
	 * Returns an empty list if the handler is not a CredentialsCallbackHandler or fails to handle
	 * the callbacks. Otherwise it returns only the credentials the handler filled in, skipping
	 * nulls.
	 */
	private List getKnownCredentials(CallbackHandler handler) {
		if (handler instanceof CredentialsCallbackHandler) {
			CredentialsCallbackHandler credCallbackHandler = (CredentialsCallbackHandler) handler;
			CredentialCallback[] callbacks = getCallbacksForLoggedCredentialClasses();

			try {
				credCallbackHandler.handle(callbacks);
			} catch (Exception e) {
				return Collections.EMPTY_LIST;
			}

			List credentials = new ArrayList();

			for (int i = 0; i < callbacks.length; i++) {
				CredentialCallback credentialCallback = callbacks[i];
				if (credentialCallback.getCredential() != null) {
					credentials.add(credentialCallback.getCredential());
				}
			}

			return credentials;
		} else {
			return Collections.EMPTY_LIST;
		}
	}

	/**
	 * One callback per audited class, in set order; an empty set yields an empty array and so no
	 * credentials.
	 */
	private CredentialCallback[] getCallbacksForLoggedCredentialClasses() {
		CredentialCallback[] callbacks = new CredentialCallback[m_loggedCredentialClasses
				.size()];
		int i = 0;

		Iterator iterator = m_loggedCredentialClasses.iterator();
		while (iterator.hasNext()) {
			Class credentialClass = (Class) iterator.next();
			callbacks[i++] = new CredentialCallback(credentialClass);
		}

		return callbacks;
	}

	/**
	 * Performs a login for the user using the CallbackHandler passed as
	 * parameter, using the existing AuthenticationContext for the user.
	 * 
	 * @param handler
	 *            The CallbackHandler to be used to take care of the
	 *            AuthenticationContext callback.
	 * @param ctx
	 *            The existing AuthenticationContext for the user. If this
	 *            context was not obtained using this AuthenticationService
	 *            implementation then behavior is undefined.
	 * 
	 * @return The AuthenticationContext object that has been authenticated
	 *         successfully for the user.
	 * @throws AuthenticationException
	 *             On an internal error or authentication exception.
	 */
	public AuthenticationContext login(CallbackHandler handler,
			AuthenticationContext ctx) throws AuthenticationException {
		AuthenticationContext authCtx = null;
		try {
			authCtx = m_decoratedInstance.login(handler, ctx);
			fireAuthenticationEvent(handler, authCtx);
			return authCtx;
		} catch (AuthenticationFailedException e) {
			fireAuthenticationExceptionEvent(handler, e);
			throw e;
		}
	}

	/**
	 * Performs a logout for the user and returns the new AuthenticationContext
	 * object for the user (if applicable).
	 * 
	 * @param ctx
	 *            The user's existing AuthenticationContext.
	 * @return A new AuthenticationContext object for the user (if applicable).
	 * @throws AuthenticationException
	 *             On an internal error or authentication exception.
	 */
	public AuthenticationContext logout(AuthenticationContext ctx)
			throws AuthenticationException {
		return m_decoratedInstance.logout(ctx);
	}

	/**
	 * The authentication service instance to be decorated.
	 * 
	 * @param decoratedInstance
	 *            The decorated instance
	 */
	public void setDecoratedInstance(AuthenticationService decoratedInstance) {
		m_decoratedInstance = decoratedInstance;
	}

	/**
	 * @return The actual decorated instance.
	 */
	public AuthenticationService getDecoratedInstance() {
		return m_decoratedInstance;
	}

	/**
	 * @see #setDecoratedInstance(AuthenticationService)
	 */
	public void setAuthenticationService(AuthenticationService decoratedInstance) {
		m_decoratedInstance = decoratedInstance;
	}

	/**
	 * @see #getDecoratedInstance
	 */
	public AuthenticationService getAuthenticationService() {
		return m_decoratedInstance;
	}

	/**
	 * Governs who is being informed on successful and failed login attempts.
	 * 
	 * @param eventListeners
	 *            which should be informed on login events.
	 */
	public void setAuthenticationEventListeners(Set eventListeners) {
		// Adds to the current listeners rather than replacing them.
		m_authenticationEventListener.addAll(eventListeners);
	}

	/**
	 * @see #setAuthenticationEventListeners(Set)
	 */
	public Set getAuthenticationEventListeners() {
		// Returns a copy, so changing the returned set does not change who is notified.
		return new LinkedHashSet(m_authenticationEventListener);
	}

	public void addAuthenticationEventListeners(
			AuthenticationEventListener eventListener) {
		m_authenticationEventListener.add(eventListener);
	}

	/**
	 * Returns a new set of fully qualified class names in audit order.
	 */
	public Set getLoggedCredentialClassNames() {
		Set loggedCredentialsClassNames = new LinkedHashSet();
		for (Iterator itr = m_loggedCredentialClasses.iterator(); itr.hasNext();) {
			Class credentialClass = (Class) itr.next();
			loggedCredentialsClassNames.add(credentialClass.getName());
		}

		return loggedCredentialsClassNames;
	}

	/**
	 * Replaces the whole set, defaults included. The field is replaced before any class is loaded,
	 * so an unknown name throws IllegalArgumentException and leaves only the classes loaded before
	 * it.
	 */
	public void setLoggedCredentialClassNames(Set classNames) {
		m_loggedCredentialClasses = new LinkedHashSet(classNames.size());
		for (Iterator itr = classNames.iterator(); itr.hasNext();) {
			String className = (String) itr.next();
			try {
				m_loggedCredentialClasses.add(Class.forName(className));
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(e);
			}
		}
	}
}
