package com.quavorio.service.persistency;

import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;

import java.util.HashMap;

import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;

/**
 * The Class PersistencyService.
 */
public final class PersistencyService extends BaseClient {
	/**
	 * Instance of PersistencyService
	 */
	private static PersistencyService service = null;
	/**
	 * BUS_NAME String
	 */
	public static final String BUS_NAME = "com.quavorio.service.PersistentKeyValue";
	/**
	 * OBJECT_PATH String
	 */
	public static final String OBJECT_PATH = "/com/quavorio/service/PersistentKeyValue";

	/**
	 * Instantiates a new persistency service.
	 *
	 */
	private PersistencyService() {

	}

	/**
	 * Gets the service.
	 *
	 * @return the service
	 * @throws SvcIpcException
	 *             signals that an SvcIpc related exception occurred.
	 */
	public static PersistencyService getService() throws SvcIpcException {
		// The field is assigned only after connect() succeeds, so if connect() throws, the next
		// call tries again.
		if (service == null) {
			PersistencyService created = new PersistencyService();
			created.connect();
			service = created;
		}
		return service;
	}

	/**
	 * Reads the content of the given entry.
	 * 
	 * @param key
	 *            must correspond to an entry
	 * @return the value of the given entry or null if not available
	 * @throws PersistencyException
	 */
	public Object read(String key) throws PersistencyException {
		HashMap params = new HashMap();
		params.put("key", key);

		HashMap result = null;
		try {
			// The entry name goes under the "key" parameter. A null reply yields null, the same as
			// a missing "res" value.
			result = (HashMap) this.client.invoke("read", params);
		} catch (DBusExecutionException e) {
			throw new PersistencyException("Error reading persistency value!", e);
		} catch (DBusException e) {
			throw new PersistencyException("Error reading persistency value!", e);
		}

		// The stored value comes back in the reply map under "res".
		return (result != null) ? result.get("res") : null;
	}

	/**
	 * Writes the given value for the given entry
	 *
	 * @param key
	 *            must correspond to an entry
	 * @param value
	 *            must match the entry type
	 * @throws PersistencyException
	 */
	public void write(String key, Object value) throws PersistencyException {
		HashMap params = new HashMap();
		// Unlike read and delete, the entry name itself is the map key here. For example,
		// write("volume", 5) sends {volume=5}.
		params.put(key, value);
		try {
			this.client.invoke("write", params);
		} catch (DBusExecutionException e) {
			throw new PersistencyException("Error writing persistency field!", e);
		} catch (DBusException e) {
			throw new PersistencyException("Error writing persistency field!", e);
		}
	}

	/**
	 * Deletes the entry from the persistency layer
	 *
	 * @param key
	 *            must correspond to an entry
	 * @throws PersistencyException
	 */
	public void delete(String key) throws PersistencyException {
		HashMap params = new HashMap();
		// Delete uses the "key" parameter, as read does.
		params.put("key", key);
		try {
			this.client.invoke("delete", params);
		} catch (DBusExecutionException e) {
			throw new PersistencyException("Error deleting persistency field!", e);
		} catch (DBusException e) {
			throw new PersistencyException("Error deleting persistency field!", e);
		}
	}

}
