package org.n52.security.authentication;

/**
 * Marker for anything a user presents to log in, such as a username with its password or the
 * address a request comes from.
 */
public interface Credential {

}
