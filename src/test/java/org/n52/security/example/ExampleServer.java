/*
 * Runs an embedded Jetty server that wires the library together as a caller would: an auditing
 * decorator wraps a password-checking service, one RSA key pair both signs and checks tokens, and
 * two processors authenticate the requests. The /login servlet authenticates the request through
 * the parameter processor and the decorator, then writes the Base64 form of a token built from the
 * resulting context. The /me servlet authenticates by token and prints one line per principal of
 * the subject. An AuthenticationException in either servlet becomes a 401 response carrying its
 * message. main blocks in join until the server stops.
 */
package org.n52.security.example;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.KeyPairGenerator;
import java.security.Principal;
import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.n52.security.authentication.AuthenticationContext;
import org.n52.security.authentication.AuthenticationException;
import org.n52.security.authentication.AuthenticationFailedException;
import org.n52.security.authentication.AuthenticationService;
import org.n52.security.authentication.SimpleAuthenticationContext;
import org.n52.security.authentication.UsernamePasswordCredential;
import org.n52.security.authentication.callbacks.CredentialCallback;
import org.n52.security.authentication.callbacks.CredentialsCallbackHandler;
import org.n52.security.authentication.principals.AttributePrincipal;
import org.n52.security.authentication.principals.RolePrincipal;
import org.n52.security.authentication.principals.UsernameIDPrincipal;
import org.n52.security.common.attributes.Attribute;
import org.n52.security.common.attributes.StringAttributeValue;
import org.n52.security.common.crypto.KeyPair;
import org.n52.security.service.authentication.audit.AuditingAuthenticationServiceDecorator;
import org.n52.security.service.authentication.audit.LoginAuditAuthenticationEventListener;
import org.n52.security.service.authentication.servlet.AuthenticationProcessor;
import org.n52.security.service.authentication.servlet.UsernamePasswordParamAuthenticationProcessorFactory;
import org.n52.security.service.authentication.token.AuthenticationTokenService;
import org.n52.security.service.authentication.token.TokenAuthenticationProcessor;

/**
 * The README's example: the caller's part of the library, played in an embedded Jetty on
 * 127.0.0.1 (port from the first argument, default 8080). /login answers a token for the user and
 * pw parameters, /me the principals of the token in the token header or parameter.
 */
public class ExampleServer {

	public static void main(String[] args) throws Exception {
		// A first argument that is not a number makes parseInt throw NumberFormatException, and
		// the server is never started.
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;

		// The decorated service must be set before the first login. The servlets get the decorator
		// rather than the example service, so their logins reach the audit listener.
		final AuditingAuthenticationServiceDecorator authService = new AuditingAuthenticationServiceDecorator();
		authService.setDecoratedInstance(new ExampleAuthenticationService());
		authService.addAuthenticationEventListeners(new LoginAuditAuthenticationEventListener());

		// A fresh pair is made on each run, so tokens issued before a restart were signed with a
		// different key.
		java.security.KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		KeyPair keys = new KeyPair(pair.getPublic(), pair.getPrivate());
		final AuthenticationTokenService tokenService = new AuthenticationTokenService();
		tokenService.setSigningKeyPair(keys);
		tokenService.setIssuer("example");
		// Tokens are built to expire 3600 seconds, that is one hour, after they are created.
		tokenService.setExpirationSeconds(3600);
		final AuthenticationProcessor loginProcessor = new UsernamePasswordParamAuthenticationProcessorFactory().getProcessor();
		// Checks tokens against the same key pair that the token service signs with.
		final AuthenticationProcessor tokenProcessor = new TokenAuthenticationProcessor("token", true, keys);

		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(new ServletHolder(new HttpServlet() {
			protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
				try {
					AuthenticationContext authCtx = loginProcessor.authenticate(request, response, authService);
					// A null result or a subject without principals is turned into a failure here,
					// so no token is ever issued for an unauthenticated context.
					if (authCtx == null || !authCtx.isAuthenticated()) {
						throw new AuthenticationFailedException("No username given");
					}
					// The type parameter is optional; without it the token type passed is the name
					// default.
					String type = request.getParameter("type");
					// The body is the token's Base64 text, which a client sends back to /me.
					response.getWriter().println(tokenService.createToken(authCtx, type == null ? "default" : type).toBase64());
				} catch (AuthenticationException e) {
					unauthorized(response, e);
				}
			}
		}), "/login");
		context.addServlet(new ServletHolder(new HttpServlet() {
			protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
				try {
					// The subject of the context built from the token supplies the principals that
					// are listed.
					Subject subject = tokenProcessor.authenticate(request, response, authService).getSubject();
					for (Iterator itr = subject.getPrincipals().iterator(); itr.hasNext();) {
						Principal principal = (Principal) itr.next();
						// Only attribute principals carry a value, so their line reads like
						// AttributePrincipal: mail=value, while the other principals print only
						// their class and name.
						String value = principal instanceof AttributePrincipal ? "="
								+ ((AttributePrincipal) principal).getAttribute().getValue().getUnspecifiedValue() : "";
						response.getWriter().println(principal.getClass().getSimpleName() + ": " + principal.getName() + value);
					}
				} catch (AuthenticationException e) {
					unauthorized(response, e);
				}
			}
		}), "/me");

		// Binding to the loopback address means only clients on the same machine can reach the
		// server.
		Server server = new Server(new InetSocketAddress("127.0.0.1", port));
		server.setHandler(context);
		server.start();
		server.join();
	}

	/**
	 * Both servlets route any AuthenticationException here, including
	 * AuthenticationFailedException and its subclasses.
	 */
	private static void unauthorized(HttpServletResponse response, AuthenticationException e) throws IOException {
		response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
		response.getWriter().println(e.getMessage());
	}

	/**
	 * The service that really checks passwords, which the library's caller hands in: it knows
	 * alice (password wonderland) and bob (password builder).
	 */
	static class ExampleAuthenticationService implements AuthenticationService {

		/**
		 * Asks the handler for a UsernamePasswordCredential through a single CredentialCallback.
		 * It then joins the username and the password with a colon and compares the result with
		 * the two known logins.
		 */
		public AuthenticationContext login(CallbackHandler handler) {
			CredentialCallback callback = new CredentialCallback(UsernamePasswordCredential.class);
			try {
				handler.handle(new Callback[] { callback });
			} catch (Exception e) {
				throw new AuthenticationException("Credentials could not be read: " + e);
			}
			UsernamePasswordCredential credential = (UsernamePasswordCredential) callback.getCredential();
			// Without a credential the login text is empty, so it matches neither known login and
			// the method ends in AuthenticationFailedException.
			String login = credential == null ? "" : credential.getUsername() + ":" + credential.getPassword();
			Subject subject = new Subject();
			// Principals go into the subject's own set. TokenBuilder later reads the first user-id
			// principal, the roles and the selected attributes from this set.
			Set principals = subject.getPrincipals();
			if ("alice:wonderland".equals(login)) {
				principals.add(new UsernameIDPrincipal("alice"));
				principals.add(new RolePrincipal("admin"));
				principals.add(new RolePrincipal("user"));
				// This is the only user that gets an attribute principal, so only this user's
				// token can carry an attribute.
				principals.add(new AttributePrincipal(new Attribute("mail", new StringAttributeValue("alice@example.org"))));
			} else if ("bob:builder".equals(login)) {
				principals.add(new UsernameIDPrincipal("bob"));
				principals.add(new RolePrincipal("user"));
			} else {
				throw new AuthenticationFailedException("Wrong username or password");
			}
			// The context counts as authenticated because the subject now holds principals, and
			// its authentication time is the moment it is created here.
			return new SimpleAuthenticationContext(subject);
		}

		public AuthenticationContext login() {
			// An empty handler fills in no credential, so this login always fails with
			// AuthenticationFailedException.
			return login(new CredentialsCallbackHandler());
		}

		/**
		 * The given context is ignored, and a new one is built exactly as in login(handler).
		 */
		public AuthenticationContext login(CallbackHandler handler, AuthenticationContext ctx) {
			return login(handler);
		}

		public AuthenticationContext createAuthenticationContext() {
			// The subject is empty, so this context is never authenticated.
			return new SimpleAuthenticationContext(new Subject());
		}

		/**
		 * The old context is ignored, and an unauthenticated context is returned in its place.
		 */
		public AuthenticationContext logout(AuthenticationContext ctx) {
			return createAuthenticationContext();
		}
	}
}
