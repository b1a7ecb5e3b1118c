/*
 * Supplies an AuthenticationProcessor; the example server takes its parameter-based login
 * processor from here.
 */
package org.n52.security.service.authentication.servlet;

public interface AuthenticationProcessorFactory {

	AuthenticationProcessor getProcessor();
}
