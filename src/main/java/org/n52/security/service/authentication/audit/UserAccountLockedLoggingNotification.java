/*
 * Reacts to an account lockout event by writing one fixed sentence with the user name and the lock
 * duration in minutes to the info log. The last sentence written is kept and can be read back
 * through getLogMessage.
 */
package org.n52.security.service.authentication.audit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UserAccountLockedLoggingNotification implements UserAccountLockedNotification{

	private static final Log LOG = LogFactory.getLog(UserAccountLockedLoggingNotification.class);
	
	private String m_logMessage;
	
	/* (non-Javadoc)
	 * @see org.n52.security.service.authentication.audit.UserAccountLockedNotification#execute(org.n52.security.service.authentication.audit.UserAccountLockedNotificationEvent)
	 */
	public void execute(UserAccountLockedNotificationEvent userLockedNotificationEvent) {
		
		String userName = userLockedNotificationEvent.getUserName();
		long lockTimeoutMinutes = userLockedNotificationEvent.getLockTimeoutMinutes();
		
		StringBuffer sb = new StringBuffer();
		sb.append("The account '").append(userName).append("' is locked for ").append(lockTimeoutMinutes).append(" Minutes due to too many login attempts!");
		
		// Overwritten on each execute call, so getLogMessage returns null until the first call;
		// e.g. user "guest" with 15 minutes gives "The account 'guest' is locked for 15 Minutes
		// due to too many login attempts!".
		m_logMessage = sb.toString();
		
		LOG.info(m_logMessage);
		
	}

	public String getLogMessage(){
		return m_logMessage;
	}
}
