package org.n52.security.service.authentication.audit;

/**
 * Marks an event that is recorded for auditing.
 */
public interface AuditEvent {

}
