package com.quavorio.service.persistency;

/**
 * The PersistencyException
 */
public class PersistencyException extends Exception {
	private static final long serialVersionUID = 8657459082352308776L;

	/**
	 * Instantiates a new persistency exception.
	 *
	 * @param string
	 *            the string
	 * @param ex
	 *            the ex
	 */
	public PersistencyException(String string, Throwable ex) {
		// Keeps the D-Bus exception as the cause, because PersistencyService reports bus and
		// execution failures with the same message.
		super(string, ex);
	}

	/**
	 * Instantiates a new persistency exception.
	 *
	 * @param string
	 *            the string
	 */
	public PersistencyException(String string) {
		super(string);
	}

	/**
	 * Instantiates a new persistency exception.
	 *
	 * @param ex
	 *            the ex
	 */
	public PersistencyException(Throwable ex) {
		super(ex);
	}
}
