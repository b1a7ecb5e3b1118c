/*
 * Holds a locked user's name and lock duration; both are set only by the constructor, which
 * converts the millisecond input to whole minutes once.
 */
package org.n52.security.service.authentication.audit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UserAccountLockedNotificationEvent {
	
	Log LOG = LogFactory.getLog(UserAccountLockedNotificationEvent.class);
	
	private String m_userName;
	private long m_lockTimeoutMinutes;
	
	public UserAccountLockedNotificationEvent(String userName, long lockTimeoutMilliseconds){
		// Null or empty names are rejected before any field is set.
		if (isUserNameEmpty(userName)) {
			LOG.warn("Username must not be empty");
			throw new IllegalStateException("Username must not be empty");
		}
		
		m_userName = userName;
		// Integer division truncates: 900000 ms gives 15, 90000 gives 1, and anything under 60000
		// gives 0.
		m_lockTimeoutMinutes = lockTimeoutMilliseconds / 1000 / 60;
	}
	
	private boolean isUserNameEmpty(String userName){
		return (userName == null || userName.length() == 0);
	}

	public String getUserName(){
		return m_userName;
	}

	public long getLockTimeoutMinutes(){
		return m_lockTimeoutMinutes;
	}
	
}
