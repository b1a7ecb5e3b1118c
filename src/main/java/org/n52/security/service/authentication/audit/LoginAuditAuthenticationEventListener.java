/*
 * Turns authentication events into pipe-separated audit lines and writes them at info level;
 * successful and failed logins share one line builder. getLogLine starts with the event timestamp
 * and SUCCESS or FAILED, adds one entry per credential from CredentialLookup.create, and for
 * failures puts the exception message last, e.g. "ts|FAILED|c1|c2|bad password".
 */
package org.n52.security.service.authentication.audit;

import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.n52.security.authentication.Credential;

public class LoginAuditAuthenticationEventListener extends
		AbstractAuthenticationEventListener {

	private static final Log LOG = LogFactory
			.getLog("LoginAuditAuthenticationEventListener");
	
	private final String m_separator = "|";
	@Override
	protected void onLogin(AuthenticationEvent event) {
		
		
		LOG.info(getLogLine(event));
	}
	

	@Override
	protected void onLoginError(AuthenticationExceptionEvent event) {
		LOG.info(getLogLine(event));
	}


	String getLogLine(AuthenticationEvent event) {
		
		StringBuffer logLine = new StringBuffer();
		String failureOrSucces =  event instanceof AuthenticationExceptionEvent ? "FAILED" : "SUCCESS";
		
		append(logLine, event.getTimestamp());
		append(logLine, failureOrSucces);
		
		Iterator itr = event.getCredentials().iterator();
		while (itr.hasNext()) {
			Credential cred = (Credential) itr.next();
			append(logLine, CredentialLookup.create(cred));
		}
		
		if (event instanceof AuthenticationExceptionEvent) {
			append(logLine, ((AuthenticationExceptionEvent)event).getException().getMessage());
		}
		
		return logLine.toString();
	}

	
	/**
	 * The separator is written only once the buffer holds something, so no "|" precedes the first
	 * item; a null item, such as an exception without a message, is written as "null" by
	 * StringBuffer.
	 */
	private void append(StringBuffer logLine, Object lineItem){
		if (logLine.length() != 0){
			logLine.append(m_separator);
		}
		logLine.append(lineItem);
	}


	
}
