/*
 * Authenticates an HTTP request from a signed token carried in a request parameter or a header of
 * the same name. The token string is optionally Base64-decoded, parsed into a Token, checked
 * against the public key of the validation key pair and then checked for expiry. Only if both
 * checks pass does authenticateToken turn it into an authentication context, without consulting
 * the authentication service.
 */
package org.n52.security.service.authentication.token;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.n52.security.authentication.AuthenticationContext;
import org.n52.security.authentication.AuthenticationException;
import org.n52.security.authentication.AuthenticationFailedException;
import org.n52.security.authentication.AuthenticationService;
import org.n52.security.authentication.CredentialsExpiredException;
import org.n52.security.authentication.SimpleAuthenticationContext;
import org.n52.security.common.crypto.KeyPair;
import org.n52.security.common.util.StringUtils;
import org.n52.security.service.authentication.servlet.AuthenticationProcessor;

public class TokenAuthenticationProcessor implements AuthenticationProcessor{

	private String m_tokenParameterName;
	private boolean m_decodeBase64;
	private KeyPair m_validationKeyPair;
	
	
	public TokenAuthenticationProcessor(String tokenParameterName, boolean decodeBase64, KeyPair validationKeyPair) {
		m_tokenParameterName = tokenParameterName;
		m_decodeBase64= decodeBase64;
		m_validationKeyPair = validationKeyPair;
	}
	
	
	/* (non-Javadoc)
	 * @see org.n52.security.service.authentication.servlet.AuthenticationProcessor#authenticate(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, org.n52.security.authentication.AuthenticationService)
	 */
	public AuthenticationContext authenticate(HttpServletRequest request, HttpServletResponse response, AuthenticationService authService) throws AuthenticationException {
		
		// The parameter takes precedence; the header is read only when no parameter of that name
		// exists.
		String tokenString = request.getParameter(m_tokenParameterName);
		if (tokenString == null) {
			tokenString = request.getHeader(m_tokenParameterName);
		}
		if (tokenString == null) {
			throw new AuthenticationFailedException(new StringBuffer().append("Could not find token parameter or header field with key <").append(m_tokenParameterName).append(">").toString());
		}

		Token token = parseToken(tokenString);
		// The signature is checked before expiry, so a forged expired token fails as unverified
		// rather than as expired.
		if (!token.signatureValid(m_validationKeyPair.getPublicKey())) {
			throw new AuthenticationFailedException("Token signature could not be verfified");
		}
		if (token.expired()) {
			throw new CredentialsExpiredException("Token expired");
		}

		return authenticateToken(token, authService);
	}
	

	/**
	 * Builds the context from the token's own subject alone; subclasses can override this to
	 * involve authService.
	 */
	protected AuthenticationContext authenticateToken(Token token, AuthenticationService authService) {
		return new SimpleAuthenticationContext(token.toSubject());
	}


	private Token parseToken(String parameter) {
		String tokenString = parameter;
		// Must match how the token was produced: output of toBase64 needs decoding enabled, and
		// output of toString needs it disabled.
		if (m_decodeBase64) {
			tokenString = StringUtils.decodeBase64(parameter);
		}
		return Token.parse(tokenString);
	}
	
}
