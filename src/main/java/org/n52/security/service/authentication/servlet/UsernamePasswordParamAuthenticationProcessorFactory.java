package org.n52.security.service.authentication.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.n52.security.authentication.AuthenticationContext;
import org.n52.security.authentication.AuthenticationException;
import org.n52.security.authentication.AuthenticationService;
import org.n52.security.authentication.IP4AddressCredential;
import org.n52.security.authentication.UsernamePasswordCredential;
import org.n52.security.authentication.callbacks.CredentialsCallbackHandler;

public class UsernamePasswordParamAuthenticationProcessorFactory implements
		AuthenticationProcessorFactory {

	
	private static final Log LOG = LogFactory.getLog(UsernamePasswordParamAuthenticationProcessorFactory.class);
	
	private String m_usernameParameterName = "user";
	private String m_passwordParameterName = "pw";

	private boolean m_disableHttpGet = false;
	
	
	/**
	 * Returns the current configured HTTP request parameter name that is used
	 * as username.
	 * 
	 * @return Returns the HTTP request parameter name that is used as username. 
	 */
	public String getUsernameParameterName() {
		return m_usernameParameterName;
	}
	
	/**
	 * Sets the HTTP request parameter name of the username.
	 * 
	 * @param usernameParameterName The HTTP request parameter name of the username, must not null or empty
	 */
	public void setUsernameParameterName(String usernameParameterName) {
		if ((usernameParameterName == null) || usernameParameterName.length() == 0) {
			throw new IllegalArgumentException("<usernameParameterName> must not null or empty");
		}
		m_usernameParameterName = usernameParameterName;
	}
	
	/**
	 * Returns the current configured HTTP request parameter name that is used
	 * as password.
	 * 
	 * @return Returns the HTTP request parameter name that is used as password. 
	 */
	public String getPasswordParameterName() {
		return m_passwordParameterName;
	}
	
	/**
	 * Sets the HTTP request parameter name of the password.
	 * 
	 * @param passwordParameterName The HTTP request parameter name of the password, must not null or empty
	 */
	public void setPasswordParameterName(String passwordParameterName) {
		if ((passwordParameterName == null) || passwordParameterName.length() == 0) {
			throw new IllegalArgumentException("<passwordParameterName> must not null or empty");
		}
		m_passwordParameterName = passwordParameterName;
	}
	

	public void setDisableHttpGet(boolean disableHttpGet){
		m_disableHttpGet = disableHttpGet;
	}
	
	public boolean isDisableHttpGet(){
		return m_disableHttpGet;
	}
	
	/* (non-Javadoc)
	 * @see org.n52.security.service.authentication.servlet.AuthenticationProcessorFactory#getProcessor()
	 */
	public AuthenticationProcessor getProcessor() {
		
		return new AuthenticationProcessor() {
			
			public AuthenticationContext authenticate(
					HttpServletRequest request, HttpServletResponse response,
					AuthenticationService authService)
					throws AuthenticationException {
				
				
				String user = null;
				String pw = null;
				
				String contentType = request.getContentType();
				String method = request.getMethod();

				if ("GET".equals(method) && isDisableHttpGet()){
					LOG.warn("Username and password via HTTP GET not supported.");
					return null;
				}
				
				if ("GET".equals(method) ||  (contentType != null  && contentType.contains("x-www-form"))) {
					user = request.getParameter(getUsernameParameterName());
					pw = request.getParameter(getPasswordParameterName());
				}		
				
				if (user == null) {
					return authService.createAuthenticationContext();
				}
				
				
				CredentialsCallbackHandler callbackHandler = new CredentialsCallbackHandler();
				callbackHandler.add(new UsernamePasswordCredential(user, pw));
				callbackHandler.add(new IP4AddressCredential(request.getRemoteAddr()));
				
				return authService.login(callbackHandler); 
			}
			
			
		};
	}

}
