package com.quavorio.svcipc;

import org.freedesktop.dbus.DBusInterface;
import org.freedesktop.dbus.DBusSignal;
import org.freedesktop.dbus.exceptions.DBusException;

/**
 * The one D-Bus interface of every svcipc object. Method parameters, replies and signal payloads
 * travel as JSON text.
 */
public interface SvcIpc extends DBusInterface {

	/**
	 * Calls the named method with its JSON parameters and returns the JSON reply.
	 */
	public String invoke(String method, String params);

	/**
	 * A named signal with a JSON payload, sent from the object path of the emitting service.
	 */
	public static class Signal extends DBusSignal {
		public final String name;
		public final String params;

		public Signal(String path, String name, String params) throws DBusException {
			super(path, new Object[] { name, params });
			this.name = name;
			this.params = params;
		}
	}
}
