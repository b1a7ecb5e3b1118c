package org.n52.security.service.authentication.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.n52.security.authentication.AuthenticationContext;
import org.n52.security.authentication.AuthenticationException;
import org.n52.security.authentication.AuthenticationService;

/**
 * Authenticates an HTTP request by what it carries, such as parameters or a token.
 */
public interface AuthenticationProcessor {

	AuthenticationContext authenticate(HttpServletRequest request,
			HttpServletResponse response, AuthenticationService authService)
			throws AuthenticationException;
}
