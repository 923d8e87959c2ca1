package com.quavorio.svcipc;

import org.freedesktop.dbus.exceptions.DBusExecutionException;

/**
 * No reply came within the time the caller allowed.
 */
public class SvcIpcTimeoutException extends DBusExecutionException {

	public SvcIpcTimeoutException(String message) {
		super(message);
	}
}
