package com.quavorio.service.authentication;

/**
 * Exceptions from the authentication service wrapper
 * See Exception.
 */
@SuppressWarnings("serial")
public class AuthenticationException extends Exception{
	

	/**
	 * Constructors for the AuthenticationException
	 */
	public AuthenticationException() {
	}

	public AuthenticationException(String message) {
		super(message);
	}

	/**
	 * The message becomes the cause's toString(), or null when the cause is null.
	 */
	public AuthenticationException(Throwable ex) {
		super(ex);
	}

	public AuthenticationException(String message, Throwable ex) {
		super(message, ex);
	}
	
}
