/*
 * Callback contract that receives a locked-account event; implementations decide how to report it.
 */
package org.n52.security.service.authentication.audit;

public interface UserAccountLockedNotification {

	public void execute(UserAccountLockedNotificationEvent userLockedNotificationEvent);
	
}
