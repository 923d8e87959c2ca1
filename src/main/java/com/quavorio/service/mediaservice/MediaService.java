package com.quavorio.service.mediaservice;

import com.quavorio.media.MediaPermission;
import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;
import com.quavorio.svcipc.SignalObserver;
import com.quavorio.svcipc.SvcIpcTimeoutException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kona.logger.Log;
import kona.media.mediaservice.MediaServiceException;

import net.sf.microlog.core.Logger;

import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;

/**
 * Provides the Media service.
 * 
 * Usage: obtain a reference by calling getService: 
 * 
 * try { service = MediaService.getService(); } catch (MediaServiceException e) {
 *  ... handle exception }
 * 
 * To use the services you must first register for the service and then 
 * allocate any requested device: 
 * 
 * try {
 * 	service.allocateDevice("usb", name, uuid, null);
 * 	service.addDeviceStateObserver( new DeviceStateObserver() { ... });
 * } catch (MediaServiceException e) { 
 * 	... handle exception }
 * 
 */

public final class MediaService extends BaseClient {

	/**
	 * 40 * 1000 = 40000, given as the last argument of the five-argument invoke. Only both next
	 * methods, selectDevice, addURLs, both playURLs, replaceURLs and playPlaylist use it; every
	 * other call uses the two-argument invoke.
	 */
	private static final int LONG_TIMEOUT = 1000 * 40;

	private static final Logger LOGGER = Log.createLogger("MediaService");

	public static final String BUS_NAME = "com.quavorio.service.Media";

	public static final String OBJECT_PATH = "/com/quavorio/service/Media";

	/**
	 * The one instance handed out by getService, created on its first call.
	 */
	private static MediaService service;

	/**
	 * Private so that instances come only from getService.
	 */
	private MediaService() {
	}

	/**
	 * Creates and connects the single instance on the first call that connects; later calls return
	 * it without connecting again. Connection failures of either exception type are wrapped in
	 * MediaServiceException, and the next call tries again.
	 */
	public static MediaService getService() throws MediaServiceException {
		if (service == null) {
			MediaService s = new MediaService();
			try {
				s.connect();
				service = s;
			} catch (SvcIpcException cause) {
				throw new MediaServiceException(cause);
			} catch (SvcIpcTimeoutException cause) {
				throw new MediaServiceException(cause);
			}
		}
		return service;
	}

	/**
	 * Turns a service reply into an exception. Only a Long "code" other than 0 counts as failure;
	 * a missing code, or a code of any other type, is treated as success. The description is ""
	 * when absent or not a String. Example: {code=3, description="busy"} throws
	 * MediaServiceException("busy", 3), while {} returns normally.
	 */
	private void checkResult(HashMap results) throws MediaServiceException {
		Object obj = results.get("code");
		if (obj != null && obj instanceof Long) {
			// The code is narrowed with intValue, so only its low 32 bits are compared with 0. For
			// example, a Long of 4294967296 (2^32) reads as 0 and passes as success.
			int code = ((Long) obj).intValue();
			if (code != 0) { // not ok
				String description = readResult(results, "description", "");
				throw new MediaServiceException(description, code);
			}
		}
	}

	/**
	 * Skip to the next track in the currently playing play list. Applies to
	 * current play list and, if specified, 'handle' device or 'msid' stream.
	 * 
	 * Note: 'msid' is currently _not_ supported.
	 * 
	 * @throws MediaServiceException
	 */

	public void next() throws MediaServiceException {
		try {
			assertAvailable();
			HashMap results = (HashMap) client.invoke("next", new HashMap(),
					true, true, LONG_TIMEOUT);
			checkResult(results);
		} catch (DBusException cause) {
			throw new MediaServiceException(cause);
		} catch (DBusExecutionException cause) {
			throw new MediaServiceException(cause);
		} catch (SvcIpcException cause) {
			throw new MediaServiceException(cause);
		}
	}

	/**
	 * Skip to the next track in the currently playing play list. Applies to
	 * current play list and, if specified, 'handle' device or 'msid' stream.
	 * 
	 * Note: 'msid' is currently _not_ supported.
	 * 
	 * @param handle -
	 *            handle of the device to control
	 * 
	 * @throws MediaServiceException
	 */

	public void next(int handle) throws MediaServiceException {
		try {
			assertAvailable();
			HashMap inparams = new HashMap();
			// Parameters go out as Integer, while numbers in replies are read back as Long (see
			// readResult).
			inparams.put("handle", new Integer(handle));
			HashMap results = (HashMap) client.invoke("next", inparams, true,
					true, LONG_TIMEOUT);
			checkResult(results);
		} catch (DBusException cause) {
			throw new MediaServiceException(cause);
		} catch (DBusExecutionException cause) {
			throw new MediaServiceException(cause);
		} catch (SvcIpcException cause) {
			throw new MediaServiceException(cause);
		}
	}

	/**
	 * Skip to the beginning of the previous track in current playlist.
	 * 
	 * @throws MediaServiceException
	 */

	public void previous() throws MediaServiceException {
		try {
			assertAvailable();
			// Unlike next, previous uses the two-argument invoke without LONG_TIMEOUT.
			HashMap results = (HashMap) client.invoke("previous", new HashMap());
			checkResult(results);
		} catch (DBusException cause) {
			throw new MediaServiceException(cause);
		} catch (DBusExecutionException cause) {
			throw new MediaServiceException(cause);
		} catch (SvcIpcException cause) {
			throw new MediaServiceException(cause);
		}
	}

	/**
	 * Skip to the beginning of the previous track in current playlist.
	 * 
	 * @param handle -
	 *            handle of the device to control
	 * 
	 * @throws MediaServiceException
	 */
	public void previous(int handle) throws MediaServiceException {
		try {
			assertAvailable();
			HashMap inparams = new HashMap();
			inparams.put("handle", new Integer(handle));
			HashMap results = (HashMap) client.invoke("previous", inparams);
			checkResult(results);
		} catch (DBusException cause) {
			throw new MediaServiceException(cause);
		} catch (DBusExecutionException cause) {
			throw new MediaServiceException(cause);
		} catch (SvcIpcException cause) {
			throw new MediaServiceException(cause);
		}
	}

	/**
	 * Seek backward from the current position in the current stream. If the new
	 * position is below the 'threshold' value, skip to the end of the previous
	 * track and seek the current duration - 'backup'
	 * 
	 * @param threshold -
	 *            If position 'time' - 'backup' is less than 'threshold' skip
	 *            backup to previous track
	 * @param backup -
	 *            Amount of time to skip backup in seconds
	 * 
	 * @throws MediaServiceException
	 */
	public void previous(int threshold, int backup)
			throws MediaServiceException {
		try {
			assertAvailable();
			HashMap inparams = new HashMap();
			inparams.put("threshold", new Integer(threshold));
			// backup is sent under the key "step"; the service never sees a "backup" key.
			inparams.put("step", new Integer(backup));
			HashMap results = (HashMap) client.invoke("previous", inparams);
			checkResult(results);
		} catch (DBusException cause) {
			throw new MediaServiceException(cause);
		} catch (DBusExecutionException cause) {
			throw new MediaServiceException(cause);
		} catch (SvcIpcException cause) {
			throw new MediaServiceException(cause);
		}
	}

	/**
	 * Resume play after a pause or stop.
	 * 
	 * @throws MediaServiceException
	 */
	public void resume() throws MediaServiceException {
		// The permission check sits outside the try block. Whatever checkPermission throws reaches
		// the caller unwrapped, and no remote call is made. Every command below that checks "play"
		// follows the same order.
		MediaPermission perm = new MediaPermission("play");
		perm.checkPermission();
		try {
			assertAvailable();
			HashMap results = (HashMap) client.invoke("resume", new HashMap());
			checkResult(results);
		} catch (DBusException cause) {
			throw new MediaServiceException(cause);
		} catch (DBusExecutionException cause) {
			throw new MediaServiceException(cause);
		} catch (SvcIpcException cause) {
			throw new MediaServiceException(cause);
		}
	}

	/**
	 * Resume play after a pause or stop.
	 * 
	 * @param handle -
	 *            handle of the device to control
	 * 
	 * @throws MediaServiceException
	 */
	public void resume(int handle) throws MediaServiceException {
		MediaPermission perm = new MediaPermission("play");
		perm.checkPermission();
		HashMap inparams = new HashMap();
		inparams.put("handle", new Integer(handle));
		try {
			assertAvailable();
			HashMap results = (HashMap) client.invoke("resume", inparams);
			checkResult(results);
		} catch (DBusException cause) {
			throw new MediaServiceException(cause);
		} catch (DBusExecutionException cause) {
			throw new MediaServiceException(cause);
		} catch (SvcIpcException cause) {
			throw new MediaServiceException(cause);
		}
	}

	/**
	 * Pause play of the current stream.
	 * 
	 * @throws MediaServiceException
	 */
	public void pause() throws MediaServiceException {
		MediaPermission perm = new MediaPermission("play");
		perm.checkPermission();
		try {
			assertAvailable();
			HashMap results = (HashMap) client.invoke("pause", new HashMap());
			checkResult(results);
		} catch (DBusException cause) {
			throw new MediaServiceException(cause);
		} catch (DBusExecutionException cause) {
			throw new MediaServiceException(cause);
		} catch (SvcIpcException cause) {
			throw new MediaServiceException(cause);
		}
	}

	/**
	 * Pause play of the current stream.
	 * 
	 * @param handle -
	 *            handle of the device to control
	 * 
	 * @throws MediaServiceException
	 */
	public void pause(int handle) throws MediaServiceException {
		MediaPermission perm = new MediaPermission("play");
		perm.checkPermission();
		HashMap inparams = new HashMap();
		inparams.put("handle", new Integer(handle));
		try {
			assertAvailable();
			HashMap results = (HashMap) client.invoke("pause", inparams);
			checkResult(results);
		} catch (DBusException cause) {
			throw new MediaServiceException(cause);
		} catch (DBusExecutionException cause) {
			throw new MediaServiceException(cause);
		} catch (SvcIpcException cause) {
			throw new MediaServiceException(cause);
		}
	}

	/**
	 * Start play of the current stream from the beginning. Also used to start
	 * play of the current playlist from beginning.
	 * 
	 * @throws MediaServiceException
	 */
	public void play() throws MediaServiceException {
		MediaPermission perm = new MediaPermission("play");
		perm.checkPermission();
		try {
			assertAvailable();
			HashMap results = (HashMap) client.invoke("play", new HashMap());
			checkResult(results);
		} catch (DBusException cause) {
			throw new MediaServiceException(cause);
		} catch (DBusExecutionException cause) {
			throw new MediaServiceException(cause);
		} catch (SvcIpcException cause) {
			throw new MediaServiceException(cause);
		}
	}

	/**
	 * Start play of the current stream from the beginning. Also used to start
	 * play of the current playlist from beginning.
	 * 
	 * @param handle -
	 *            handle of the device to control
	 * 
	 * @throws MediaServiceException
	 */
	public void play(int handle) throws MediaServiceException {
		MediaPermission perm = new MediaPermission("play");
		perm.checkPermission();
		HashMap inparams = new HashMap();
		inparams.put("handle", new Integer(handle));
		try {
			assertAvailable();
			HashMap results = (HashMap) client.invoke("play", inparams);
			checkResult(results);
		} catch (DBusException cause) {
			throw new MediaServiceException(cause);
		} catch (DBusExecutionException cause) {
			throw new MediaServiceException(cause);
		} catch (SvcIpcException cause) {
			throw new MediaServiceException(cause);
		}
	}

	/**
	 * Start play of entire library using 'all' index at beginning of the
	 * current play list.
	 * 
	 * @throws MediaServiceException
	 */
	public void playAll() throws MediaServiceException {
		MediaPermission perm = new MediaPermission("play");
		perm.checkPermission();
		try {
			assertAvailable();
			HashMap results = (HashMap) client
					.invoke("playAll", new HashMap());
			checkResult(results);
		} catch (DBusException cause) {
			throw new MediaServiceException(cause);
		} catch (DBusExecutionException cause) {
			throw new MediaServiceException(cause);
		} catch (SvcIpcException cause) {
			throw new MediaServiceException(cause);
		}
	}

	/**
	 * This function is intended to be used only when handling 'devices'
	 * asynchronously. It indicates that one category ('artist', 'genre', etc.)
	 * has been selected.
	 * 
	 * @param id -
	 *            the id of the device that has been newly added to the
	 *            Available list
	 * 
	 * @throws MediaServiceException
	 */
	public void selectAll(int id) throws MediaServiceException {
		// The id is sent under the key "id" through the two-argument invoke.
		MediaPermission perm = new MediaPermission("play");
		perm.checkPermission();
		try {
			assertAvailable();
			HashMap inparams = new HashMap();
			inparams.put("id", new Integer(id));
			HashMap results = (HashMap) client
					.invoke("selectAll", inparams);
			checkResult(results);
		} catch (DBusException cause) {
			throw new MediaServiceException(cause);
		} catch (DBusExecutionException cause) {
			throw new MediaServiceException(cause);
		} catch (SvcIpcException cause) {
			throw new MediaServiceException(cause);
		}
	}

	/**
	 * Selects a device that's been added to Available. This call triggers the
	 * data library population process for the selected device either creating
	 * or determining whether it should convert and download from a remote
	 * source.
	 * 
	 * @param id -
	 *            the id of the device to select
	 * 
	 * @throws MediaServiceException
	 */
	public void selectDevice(int id) throws MediaServiceException {
		MediaPermission perm = new MediaPermission("play");
		perm.checkPermission();
		try {
			assertAvailable();
			HashMap inparams = new HashMap();
			inparams.put("id", new Integer(id));
			HashMap results = (HashMap) client.invoke("selectDevice",
					inparams, true, true, LONG_TIMEOUT);
			checkResult(results);
		} catch (DBusException cause) {
			throw new MediaServiceException(cause);
		} catch (DBusExecutionException cause) {
			throw new MediaServiceException(cause);
		} catch (SvcIpcException cause) {
			throw new MediaServiceException(cause);
		}
	}

	/**
	 * Add a track to a playlist from protocol/URL using DataLibrary metadata if
	 * it is available. When things are working properly, this function a) Looks
	 * for metadata in DataLibrary, if available, uses it, if not, b) Looks for
	 * cached metadata if available uses it, if not, c) Creates 'undefined'
	 * metadata, Issues Permission check approval to create a stream. Creates a
	 * stream Issues request to MediaController to scan the stream.
	 * 
	 * @param plid -
	 *            playlist ID obtained from createPlaylist
	 * @param url -
	 *            fully qualified URL or 'title' ID (ie:
	 *            <protocol>://192.168.1.2:5500/media/artist1/song1.mp3, or
	 *            <builtin>://artist?artist=artistname)
	 * 
	 * @throws MediaServiceException
	 */
	public void addURL(int plid, String url) throws MediaServiceException {
		MediaPermission perm = new MediaPermission("play");
		perm.checkPermission();
		try {
			assertAvailable();
			HashMap inparams = new HashMap();
			inparams.put("plid", new Integer(plid));
			inparams.put("url", url);
			HashMap results = (HashMap) client.invoke("addURL",
					inparams);
			checkResult(results);
		} catch (DBusException cause) {
			throw new MediaServiceException(cause);
		} catch (DBusExecutionException cause) {
			throw new MediaServiceException(cause);
		} catch (SvcIpcException cause) {
			throw new MediaServiceException(cause);
		}
	}

	/**
	 * This method is used to explicitly release a previously allocated device.
	 * 
	 * @param handle -
	 *            device handle obtained from allocateDevice
	 * 
	 * @throws MediaServiceException
	 */
	public void freeDevice(int handle) throws MediaServiceException {
		MediaPermission perm = new MediaPermission("play");
		perm.checkPermission();
		try {
			assertAvailable();
			HashMap inparams = new HashMap();
			inparams.put("handle", new Integer(handle));
			HashMap results = (HashMap) client
					.invoke("freeDevice", inparams);
			checkResult(results);
		} catch (DBusException cause) {
			throw new MediaServiceException(cause);
		} catch (DBusExecutionException cause) {
			throw new MediaServiceException(cause);
		} catch (SvcIpcException cause) {
			throw new MediaServiceException(cause);
		}
	}

	/**
	 * Allocates a device handle for use in other services. Returns 0 if the
	 * service answers without a handle and without an error code.
	 * 
	 * @param devType -
	 *            The device type (usb, ipod, player, disc, library, usb_online)
	 * @param name -
	 *            Device display name (or full pathname for player devices)
	 * @param id -
	 *            Unique ID for devices (used as cache index, etc).
	 * @param busName -
	 *            optional bus name, only sent when not null
	 * 
	 * @return int -
	 *            The device handle to be used in the other calls
	 * 
	 * @throws MediaServiceException
	 */
	public int allocateDevice(String devType, String name, String id,
			String busName) throws MediaServiceException {
		// Stays 0 unless the reply carries a "handle".
		int handle = 0;
		MediaPermission perm = new MediaPermission("play");
		perm.checkPermission();
		try {
			assertAvailable();
			HashMap inparams = new HashMap();
			inparams.put("devType", devType);
			inparams.put("name", name);
			// The id parameter is sent under the key "uuid".
			inparams.put("uuid", id);
			// A null busName is left out of the map entirely, so the service sees no such key
			// rather than a null value.
			if (null != busName) {
				inparams.put("busName", busName);
			}
			HashMap results = (HashMap) client.invoke("allocateDevice",
					inparams);
			// When a "handle" key is present it wins, and the result code is never checked. Only a
			// reply without "handle" goes through checkResult. A reply with neither a handle nor a
			// nonzero Long code returns 0.
			if (results.containsKey("handle")) {
				handle = ((Long) results.get("handle")).intValue();
			} else {
				checkResult(results);
			}
		} catch (DBusException cause) {
			throw new MediaServiceException(cause);
		} catch (DBusExecutionException cause) {
			throw new MediaServiceException(cause);
		} catch (SvcIpcException cause) {
			throw new MediaServiceException(cause);
		}
		return handle;
	}

	/**
	 * Allocates a device handle for use in other services. Returns 0 if the
	 * service answers without a handle and without an error code.
	 * 
	 * @param devType -
	 *            The device type (usb, ipod, player, disc, library, usb_online)
	 * @param name -
	 *            Device display name (or full pathname for player devices)
	 * @param uuid -
	 *            Unique ID for devices (used as cache index, etc).
	 * @param busName -
	 *            optional bus name, only sent when not null
	 * @param deviceId -
	 *            id of the device, sent as 'Id'
	 * 
	 * @return int -
	 *            The device handle to be used in the other calls
	 * 
	 * @throws MediaServiceException
	 */
	public int allocateDevice(String devType, String name, String uuid,
			String busName, int deviceId) throws MediaServiceException {
		int handle = 0;
		MediaPermission perm = new MediaPermission("play");
		perm.checkPermission();
		try {
			assertAvailable();
			HashMap inparams = new HashMap();
			inparams.put("devType", devType);
			inparams.put("name", name);
			inparams.put("uuid", uuid);
			// deviceId is sent under "Id", with a capital I, alongside "uuid".
			inparams.put("Id", new Integer(deviceId));
			if (null != busName) {
				inparams.put("busName", busName);
			}
			HashMap results = (HashMap) client.invoke("allocateDevice",
					inparams);
			if (results.containsKey("handle")) {
				handle = ((Long) results.get("handle")).intValue();
			} else {
				checkResult(results);
			}
		} catch (DBusException cause) {
			throw new MediaServiceException(cause);
		} catch (DBusExecutionException cause) {
			throw new MediaServiceException(cause);
		} catch (SvcIpcException cause) {
			throw new MediaServiceException(cause);
		}
		return handle;
	}

	/**
	 * Add a number of tracks to the end of the current playlist (in library has
	 * no effect). The format of the URL of a file added locally is:
	 * 
	 * <file://....> (ie: file://data/media/A/1.mp3? ...)
	 * 
	 * @param urls -
	 *            array of URL values in above format
	 * 
	 * @throws MediaServiceException
	 */
	public void addURLs(ArrayList urls) throws MediaServiceException {
		MediaPermission perm = new MediaPermission("play");
		perm.checkPermission();
		try {
			assertAvailable();
			HashMap inparams = new HashMap();
			// The caller's list object goes into the map as it is; no copy is made here.
			inparams.put("urls", urls);
			HashMap results = (HashMap) client.invoke("addURLs", inparams,
					true, true, LONG_TIMEOUT);
			checkResult(results);
		} catch (DBusException cause) {
			throw new MediaServiceException(cause);
		} catch (DBusExecutionException cause) {
			throw new MediaServiceException(cause);
		} catch (SvcIpcException cause) {
			throw new MediaServiceException(cause);
		}
	}

	/**
	 * Play one or more tracks immediately setting the current playlist
	 * 
	 * The format of the URL used by local sources is:
	 * 
	 * <protocol:// ...> (ie: file://data/media/A/1.mp3? ...)
	 * 
	 * @param urls -
	 *            URL list for this operation
	 * 
	 * @throws MediaServiceException
	 */
	public void playURLs(ArrayList urls) throws MediaServiceException {
		MediaPermission perm = new MediaPermission("play");
		perm.checkPermission();
		try {
			assertAvailable();
			HashMap inparams = new HashMap();
			inparams.put("urls", urls);
			HashMap results = (HashMap) client.invoke("playURLs", inparams,
					true, true, LONG_TIMEOUT);
			checkResult(results);
		} catch (DBusException cause) {
			throw new MediaServiceException(cause);
		} catch (DBusExecutionException cause) {
			throw new MediaServiceException(cause);
		} catch (SvcIpcException cause) {
			throw new MediaServiceException(cause);
		}
	}

	/**
	 * Play one or more tracks immediately setting the current playlist
	 * 
	 * The format of the URL used by local sources is:
	 * 
	 * <protocol:// ...> (ie: file://data/media/A/1.mp3? ...)
	 * 
	 * @param urls -
	 *            Array of URL values in above format
	 * @param handle -
	 *            handle of the device to control
	 * 
	 * @throws MediaServiceException
	 */
	public void playURLs(ArrayList urls, int handle)
			throws MediaServiceException {
		MediaPermission perm = new MediaPermission("play");
		perm.checkPermission();
		try {
			assertAvailable();
			HashMap inparams = new HashMap();
			inparams.put("handle", new Integer(handle));
			inparams.put("urls", urls);
			HashMap results = (HashMap) client.invoke("playURLs", inparams,
					true, true, LONG_TIMEOUT);
			checkResult(results);
		} catch (DBusException cause) {
			throw new MediaServiceException(cause);
		} catch (DBusExecutionException cause) {
			throw new MediaServiceException(cause);
		} catch (SvcIpcException cause) {
			throw new MediaServiceException(cause);
		}
	}

	/**
	 * Replace media handle with new filename or URL. The track may be started
	 * using the resume call. This is currently only applicable to players,
	 * usb_online, stream, etc. (not library since it will stop and restart
	 * indexing).
	 * 
	 * @param urls -
	 *            one or more URL or filename values
	 * @param handle -
	 *            handle of the device to control
	 * 
	 * @throws MediaServiceException
	 */
	public void replaceURLs(ArrayList urls, int handle)
			throws MediaServiceException {
		MediaPermission perm = new MediaPermission("play");
		perm.checkPermission();
		try {
			assertAvailable();
			HashMap inparams = new HashMap();
			inparams.put("urls", urls);
			inparams.put("handle", new Integer(handle));
			HashMap results = (HashMap) client.invoke("replaceURLs",
					inparams, true, true, LONG_TIMEOUT);
			checkResult(results);
		} catch (DBusException cause) {
			throw new MediaServiceException(cause);
		} catch (DBusExecutionException cause) {
			throw new MediaServiceException(cause);
		} catch (SvcIpcException cause) {
			throw new MediaServiceException(cause);
		}
	}

	/**
	 * Stops the currently playing stream and clears any play queues.
	 * 
	 * @throws MediaServiceException
	 */
	public void stop() throws MediaServiceException {
		MediaPermission perm = new MediaPermission("play");
		perm.checkPermission();
		try {
			assertAvailable();
			HashMap results = (HashMap) client.invoke("stop", new HashMap());
			checkResult(results);
		} catch (DBusException cause) {
			throw new MediaServiceException(cause);
		} catch (DBusExecutionException cause) {
			throw new MediaServiceException(cause);
		} catch (SvcIpcException cause) {
			throw new MediaServiceException(cause);
		}
	}

	/**
	 * Stops the currently playing stream and clears any play queues.
	 * 
	 * @param handle -
	 *            handle of the device to control
	 * 
	 * @throws MediaServiceException
	 */
	public void stop(int handle) throws MediaServiceException {
		MediaPermission perm = new MediaPermission("play");
		perm.checkPermission();
		HashMap inparams = new HashMap();
		inparams.put("handle", new Integer(handle));
		try {
			assertAvailable();
			HashMap results = (HashMap) client.invoke("stop", inparams);
			checkResult(results);
		} catch (DBusException cause) {
			throw new MediaServiceException(cause);
		} catch (DBusExecutionException cause) {
			throw new MediaServiceException(cause);
		} catch (SvcIpcException cause) {
			throw new MediaServiceException(cause);
		}
	}

	/**
	 * Turn on or off repeat mode. If turned ON the track will be repeated as
	 * long as it is on, if turned off, a playlist will play once and then end.
	 * 
	 * @param mode -
	 *            'on' or 'off'
	 * 
	 * @throws MediaServiceException
	 */
	public void repeat(String mode) throws MediaServiceException {
		// A null mode is rejected before the permission check and before any remote call. The
		// IllegalArgumentException is unchecked and is not wrapped in MediaServiceException.
		if (null == mode) {
			throw new IllegalArgumentException("Mode cant be null");
		}
		MediaPermission perm = new MediaPermission("play");
		perm.checkPermission();
		HashMap inparams = new HashMap();
		inparams.put("mode", mode);
		try {
			assertAvailable();
			HashMap results = (HashMap) client.invoke("repeat", inparams);
			checkResult(results);
		} catch (DBusException cause) {
			throw new MediaServiceException(cause);
		} catch (DBusExecutionException cause) {
			throw new MediaServiceException(cause);
		} catch (SvcIpcException cause) {
			throw new MediaServiceException(cause);
		}
	}

	/**
	 * Turn on or off random (shuffle) mode. If either library, playlist or
	 * stream Turned on or off, it applies to all.
	 * 
	 * @param mode -
	 *            'on' or 'off'
	 * 
	 * @throws MediaServiceException
	 */

	public void random(String mode) throws MediaServiceException {
		if (null == mode) {
			throw new IllegalArgumentException("Mode cant be null");
		}
		MediaPermission perm = new MediaPermission("play");
		perm.checkPermission();
		HashMap inparams = new HashMap();
		inparams.put("mode", mode);
		try {
			assertAvailable();
			HashMap results = (HashMap) client.invoke("random", inparams);
			checkResult(results);
		} catch (DBusException cause) {
			throw new MediaServiceException(cause);
		} catch (DBusExecutionException cause) {
			throw new MediaServiceException(cause);
		} catch (SvcIpcException cause) {
			throw new MediaServiceException(cause);
		}
	}

	/**
	 * Creates a playlist. The name may be used in various search and
	 * application contexts. When adding URLs to a playlist, the returned plid
	 * should be used.
	 * 
	 * @param name -
	 *            name for playlist
	 * 
	 * @return int plid - identifier for play list.
	 * 
	 * @throws MediaServiceException
	 */

	public int createPlaylist(String name) throws MediaServiceException {
		MediaPermission perm = new MediaPermission("play");
		perm.checkPermission();
		int playlistId = 0;
		try {
			assertAvailable();
			HashMap inparams = new HashMap();
			// new String(name) throws NullPointerException for a null name. That exception is not
			// among those caught below, so it reaches the caller unwrapped and no remote call is
			// made.
			inparams.put("name", new String(name));
			HashMap results = (HashMap) client.invoke("createPlaylist",
					inparams);
			checkResult(results);
			// The reply is checked before the id is read. A successful reply without a Long "plid"
			// returns 0.
			if (results.containsKey("plid")
					&& results.get("plid") instanceof Long) {
				Long id = (Long) results.get("plid");
				playlistId = id.intValue();
			}
		} catch (DBusException cause) {
			throw new MediaServiceException(cause);
		} catch (DBusExecutionException cause) {
			throw new MediaServiceException(cause);
		} catch (SvcIpcException cause) {
			throw new MediaServiceException(cause);
		}
		return playlistId;
	}

	/**
	 * Delete a playlist.
	 * 
	 * @param plid -
	 *            obtained from create playlist
	 * 
	 * @throws MediaServiceException
	 */

	public void deletePlayList(int plid) throws MediaServiceException {
		MediaPermission perm = new MediaPermission("play");
		perm.checkPermission();
		try {
			assertAvailable();
			HashMap inparams = new HashMap();
			inparams.put("plid", new Integer(plid));
			// The remote method name is "deletePlaylist", with a lower-case l, though this method
			// is named deletePlayList.
			HashMap results = (HashMap) client.invoke("deletePlaylist",
					inparams);
			checkResult(results);
		} catch (DBusException cause) {
			throw new MediaServiceException(cause);
		} catch (DBusExecutionException cause) {
			throw new MediaServiceException(cause);
		} catch (SvcIpcException cause) {
			throw new MediaServiceException(cause);
		}
	}

	/**
	 * Play a playlist object created by create playlist. Sets all playlist
	 * parameters. (repeat, shuffle, etc) at time of play.
	 * 
	 * @param plid -
	 *            playlist ID to play
	 * 
	 * @throws MediaServiceException
	 */

	public void playPlaylist(int plid) throws MediaServiceException {
		MediaPermission perm = new MediaPermission("play");
		perm.checkPermission();
		HashMap inparams;
		HashMap response;
		try {
			assertAvailable();
			inparams = new HashMap();
			inparams.put("plid", new Integer(plid));
			response = (HashMap) client.invoke("playPlaylist", inparams,
					true, true, LONG_TIMEOUT);
			checkResult(response);
		} catch (DBusException cause) {
			throw new MediaServiceException(cause);
		} catch (DBusExecutionException cause) {
			throw new MediaServiceException(cause);
		} catch (SvcIpcException cause) {
			throw new MediaServiceException(cause);
		}
	}

	/***************************************************************************
	 * Signal handling
	 **************************************************************************/

	/*
	 * playTime observer collection
	 */

	private SignalObserver playTimeSignal = new SignalObserver("playTime",
			true) {
		public void notify(Object payload) {
			// One PlayTime is built per signal and the same object goes to every observer. Fields
			// that are missing, or not sent as Long, are reported as 0.
			PlayTime playTime = new PlayTime();
			HashMap results = (HashMap) payload;
			playTime.setMsid(readResult(results, "msid", 0));
			playTime.setDuration(readResult(results, "duration", 0));
			playTime.setCurrentTime(readResult(results, "time", 0));
			// Observers run while the lock is held, so add and delete calls from other threads
			// wait until every observer has returned. An observer's exception is logged and the
			// loop moves on, so one failing observer does not stop the rest.
			synchronized (playTimeObservers) {
				for (int i = 0; i < playTimeObservers.size(); i++) {
					try {
						PlayTimeObserver o = (PlayTimeObserver) playTimeObservers
								.get(i);
						o.playTime(playTime);
					} catch (Exception e) {
						LOGGER.error("Observer error in 'playTimeSignal'", e);
					}
				}
			}
		}
	};

	private ArrayList playTimeObservers = new ArrayList();

	/**
	 * The first observer subscribes the shared signal with the client; later ones only join the
	 * list. Duplicates, as judged by equals, are ignored. Both steps run under the list lock,
	 * which notify also takes, so a dispatch waits and then sees the observer already added. All
	 * the add methods below follow this pattern.
	 */
	public void addPlayTimeObserver(PlayTimeObserver o) {
		synchronized (playTimeObservers) {
			if (!playTimeObservers.contains(o)) {
				if (playTimeObservers.isEmpty()) {
					client.addSignalObserver(playTimeSignal);
				}
				playTimeObservers.add(o);
			}
		}
	}

	/**
	 * After the removal, the signal is unsubscribed whenever the list is empty. This includes the
	 * case where o was never added and the list was already empty, so deleteSignalObserver can run
	 * with nothing subscribed. All the delete methods below follow this pattern.
	 */
	public void deletePlayTimeObserver(PlayTimeObserver o) {
		synchronized (playTimeObservers) {
			if (playTimeObservers.contains(o)) {
				playTimeObservers.remove(o);
			}
			if (playTimeObservers.isEmpty()) {
				client.deleteSignalObserver(playTimeSignal);
			}
		}
	}

	/*
	 * nowPlaying observer collection
	 */

	private SignalObserver nowPlayingSignal = new SignalObserver("nowPlaying",
			true) {
		public void notify(Object payload) {
			HashMap results = (HashMap) payload;
			// Strings default to "" and msid to 0. The "filename" key feeds setFileName. One
			// Metadata object goes to every observer.
			Metadata metadata = new Metadata();
			metadata.setMsid(readResult(results, "msid", 0));
			metadata.setType(readResult(results, "type", ""));
			metadata.setComposer(readResult(results, "composer", ""));
			metadata.setFileName(readResult(results, "filename", ""));
			metadata.setGenre(readResult(results, "genre", ""));
			metadata.setAlbum(readResult(results, "album", ""));
			metadata.setArtist(readResult(results, "artist", ""));
			metadata.setTitle(readResult(results, "title", ""));
			synchronized (nowPlayingObservers) {
				for (int i = 0; i < nowPlayingObservers.size(); i++) {
					try {
						NowPlayingObserver o = (NowPlayingObserver) nowPlayingObservers
								.get(i);
						o.nowPlaying(metadata);
					} catch (Exception e) {
						LOGGER.error("Internal error in 'nowPlayingSignal'", e);
					}
				}
			}
		}
	};

	private ArrayList nowPlayingObservers = new ArrayList();

	public void addNowPlayingObserver(NowPlayingObserver o) {
		synchronized (nowPlayingObservers) {
			if (!nowPlayingObservers.contains(o)) {
				if (nowPlayingObservers.isEmpty()) {
					client.addSignalObserver(nowPlayingSignal);
				}
				nowPlayingObservers.add(o);
			}
		}
	}

	public void deleteNowPlayingObserver(NowPlayingObserver o) {
		synchronized (nowPlayingObservers) {
			if (nowPlayingObservers.contains(o)) {
				nowPlayingObservers.remove(o);
			}
			if (nowPlayingObservers.isEmpty()) {
				client.deleteSignalObserver(nowPlayingSignal);
			}
		}
	}

	/*
	 * playState observer collection
	 */

	private SignalObserver playStateSignal = new SignalObserver("playState",
			true) {
		public void notify(Object payload) {
			HashMap results = (HashMap) payload;
			PlayState state = new PlayState();
			state.setMsid(readResult(results, "msid", 0));
			// msid and speed default to 0 and state to "". One PlayState object is shared by all
			// observers.
			state.setSpeed(readResult(results, "speed", 0));
			state.setState(readResult(results, "state", ""));
			synchronized (playStateObservers) {
				for (int i = 0; i < playStateObservers.size(); i++) {
					try {
						PlayStateObserver o = (PlayStateObserver) playStateObservers
								.get(i);
						o.playState(state);
					} catch (Exception e) {
						LOGGER
								.error("Internal error in 'playStateSignal'",
										e);
					}
				}
			}
		}
	};

	private ArrayList playStateObservers = new ArrayList();

	public void addPlayStateObserver(PlayStateObserver o) {
		synchronized (playStateObservers) {
			if (!playStateObservers.contains(o)) {
				if (playStateObservers.isEmpty()) {
					client.addSignalObserver(playStateSignal);
				}
				playStateObservers.add(o);
			}
		}
	}

	public void deletePlayStateObserver(PlayStateObserver o) {
		synchronized (playStateObservers) {
			if (playStateObservers.contains(o)) {
				playStateObservers.remove(o);
			}
			if (playStateObservers.isEmpty()) {
				client.deleteSignalObserver(playStateSignal);
			}
		}
	}

	/*
	 * deviceState observer collection
	 */

	private SignalObserver deviceStateSignal = new SignalObserver(
			"deviceState", true) {
		public void notify(Object payload) {
			HashMap results = (HashMap) payload;
			// The flag is read straight from the map rather than through readResult, so it has no
			// default. The signal must carry a Boolean "available", and the device fields must sit
			// in a nested "device" map for getDeviceFromResults.
			boolean available = ((Boolean) results.get("available"))
					.booleanValue();
			Device device = getDeviceFromResults(results);
			synchronized (deviceStateObservers) {
				for (int i = 0; i < deviceStateObservers.size(); i++) {
					try {
						DeviceStateObserver o = (DeviceStateObserver) deviceStateObservers
								.get(i);
						// Every observer receives the same flag and the same Device object.
						o.deviceState(available, device);
					} catch (Exception e) {
						LOGGER.error(
								"Internal error in 'deviceStateSignal'", e);
					}
				}
			}
		}
	};

	private ArrayList deviceStateObservers = new ArrayList();

	public void addDeviceStateObserver(DeviceStateObserver o) {
		synchronized (deviceStateObservers) {
			if (!deviceStateObservers.contains(o)) {
				if (deviceStateObservers.isEmpty()) {
					client.addSignalObserver(deviceStateSignal);
				}
				deviceStateObservers.add(o);
			}
		}
	}

	public void deleteDeviceStateObserver(DeviceStateObserver o) {
		synchronized (deviceStateObservers) {
			if (deviceStateObservers.contains(o)) {
				deviceStateObservers.remove(o);
			}
			if (deviceStateObservers.isEmpty()) {
				client.deleteSignalObserver(deviceStateSignal);
			}
		}
	}

	/*
	 * trackState observer collection
	 */

	private SignalObserver trackStateSignal = new SignalObserver("trackState",
			true) {
		public void notify(Object payload) {
			HashMap results = (HashMap) payload;
			TrackState track = new TrackState();
			track.setMsid(readResult(results, "msid", 0));
			// The total comes from "totalTracks" and the current track from "track", both
			// defaulting to 0.
			track.setTotalTracks(readResult(results, "totalTracks", 0));
			track.setPlayingTrack(readResult(results, "track", 0));
			synchronized (trackStateObservers) {
				for (int i = 0; i < trackStateObservers.size(); i++) {
					try {
						TrackStateObserver o = (TrackStateObserver) trackStateObservers
								.get(i);
						o.trackState(track);
					} catch (Exception e) {
						LOGGER.error(
								"Internal error in 'trackStateSignal'", e);
					}
				}
			}
		}
	};

	private ArrayList trackStateObservers = new ArrayList();

	public void addTrackStateObserver(TrackStateObserver o) {
		synchronized (trackStateObservers) {
			if (!trackStateObservers.contains(o)) {
				if (trackStateObservers.isEmpty()) {
					client.addSignalObserver(trackStateSignal);
				}
				trackStateObservers.add(o);
			}
		}
	}

	public void deleteTrackStateObserver(TrackStateObserver o) {
		synchronized (trackStateObservers) {
			if (trackStateObservers.contains(o)) {
				trackStateObservers.remove(o);
			}
			if (trackStateObservers.isEmpty()) {
				client.deleteSignalObserver(trackStateSignal);
			}
		}
	}

	/*
	 * syncState observer collection
	 */

	private SignalObserver syncStateSignal = new SignalObserver("syncState",
			true) {
		public void notify(Object payload) {
			HashMap results = (HashMap) payload;
			// The id is fixed at construction and only the state is set afterwards. They default
			// to 0 and "" when missing or of another type.
			SyncState sync = new SyncState(readResult(results, "id", 0));
			sync.setState(readResult(results, "state", ""));
			synchronized (syncStateObservers) {
				for (int i = 0; i < syncStateObservers.size(); i++) {
					try {
						SyncStateObserver o = (SyncStateObserver) syncStateObservers
								.get(i);
						o.syncState(sync);
					} catch (Exception e) {
						LOGGER
								.error("Internal error in 'syncStateSignal'",
										e);
					}
				}
			}
		}
	};

	private ArrayList syncStateObservers = new ArrayList();

	public void addSyncStateObserver(SyncStateObserver o) {
		synchronized (syncStateObservers) {
			if (!syncStateObservers.contains(o)) {
				if (syncStateObservers.isEmpty()) {
					client.addSignalObserver(syncStateSignal);
				}
				syncStateObservers.add(o);
			}
		}
	}

	public void deleteSyncStateObserver(SyncStateObserver o) {
		synchronized (syncStateObservers) {
			if (syncStateObservers.contains(o)) {
				syncStateObservers.remove(o);
			}
			if (syncStateObservers.isEmpty()) {
				client.deleteSignalObserver(syncStateSignal);
			}
		}
	}

	/*
	 * scanEvent observer collection
	 */

	private SignalObserver scanEventSignal = new SignalObserver("scan",
			true) {
		// The signal name and the payload key are both "scan".
		public void notify(Object payload) {
			HashMap results = (HashMap) payload;
			String scanState = readResult(results, "scan", "");
			boolean scan;
			// The match is exact and case-sensitive. Only "on" gives true; "ON", "off", a missing
			// key or a non-String value all give false.
			if (scanState.equals("on")) {
				scan = true;
			} else {
				scan = false;
			}
			synchronized (scanEventObservers) {
				for (int i = 0; i < scanEventObservers.size(); i++) {
					try {
						ScanEventObserver o = (ScanEventObserver) scanEventObservers
							.get(i);
						o.scan(scan);
					} catch (Exception e) {
						LOGGER
						.error("Internal error in 'scanEventSignal'",
								e);
					}
				}
			}
		}
	};

	private ArrayList scanEventObservers = new ArrayList();

	public void addScanEventObserver(ScanEventObserver o) {
		synchronized (scanEventObservers) {
			if (!scanEventObservers.contains(o)) {
				if (scanEventObservers.isEmpty()) {
					client.addSignalObserver(scanEventSignal);
				}
				scanEventObservers.add(o);
			}
		}
	}

	public void deleteScanEventObserver(ScanEventObserver o) {
		synchronized (scanEventObservers) {
			if (scanEventObservers.contains(o)) {
				scanEventObservers.remove(o);
			}
			if (scanEventObservers.isEmpty()) {
				client.deleteSignalObserver(scanEventSignal);
			}
		}
	}

	/*
	 * mediaError observer collection
	 */

	private SignalObserver mediaErrorSignal = new SignalObserver("mediaError",
			true) {
		public void notify(Object payload) {
			HashMap results = (HashMap) payload;
			int msid = readResult(results, "msid", 0);
			int code = readResult(results, "code", 0);
			String description = readResult(results, "description", "");
			synchronized (mediaErrorObservers) {
				for (int i = 0; i < mediaErrorObservers.size(); i++) {
					try {
						MediaErrorObserver o = (MediaErrorObserver) mediaErrorObservers
								.get(i);
						o.mediaError(msid, code, description);
					} catch (Exception e) {
						LOGGER.error(
								"Internal error in 'mediaErrorSignal'", e);
					}
				}
			}
		}
	};

	private ArrayList mediaErrorObservers = new ArrayList();

	public void addMediaErrorObserver(MediaErrorObserver o) {
		synchronized (mediaErrorObservers) {
			if (!mediaErrorObservers.contains(o)) {
				if (mediaErrorObservers.isEmpty()) {
					client.addSignalObserver(mediaErrorSignal);
				}
				mediaErrorObservers.add(o);
			}
		}
	}

	public void deleteMediaErrorObserver(MediaErrorObserver o) {
		synchronized (mediaErrorObservers) {
			if (mediaErrorObservers.contains(o)) {
				mediaErrorObservers.remove(o);
			}
			if (mediaErrorObservers.isEmpty()) {
				client.deleteSignalObserver(mediaErrorSignal);
			}
		}
	}

	/*
	 * readyToPlay observer collection
	 */

	private SignalObserver readyToPlaySignal = new SignalObserver(
			"readyToPlay", true) {
		public void notify(Object payload) {
			HashMap results = (HashMap) payload;
			readResult(results, "msid", 0);
			int id = readResult(results, "id", 0);
			// Observers receive only id and status. status is false when absent or not a Boolean.
			boolean status = readResult(results, "status", false);

			synchronized (readyToPlayObservers) {
				for (int i = 0; i < readyToPlayObservers.size(); i++) {
					try {
						ReadyToPlayObserver o = (ReadyToPlayObserver) readyToPlayObservers
								.get(i);
						o.readyToPlay(id, status);
					} catch (Exception e) {
						LOGGER.error(
								"Internal error in 'readyToPlaySignal'", e);
					}
				}
			}
		}
	};

	private ArrayList readyToPlayObservers = new ArrayList();

	public void addReadyToPlayObserver(ReadyToPlayObserver o) {
		synchronized (readyToPlayObservers) {
			if (!readyToPlayObservers.contains(o)) {
				if (readyToPlayObservers.isEmpty()) {
					client.addSignalObserver(readyToPlaySignal);
				}
				readyToPlayObservers.add(o);
			}
		}
	}

	public void deleteReadyToPlayObserver(ReadyToPlayObserver o) {
		synchronized (readyToPlayObservers) {
			if (readyToPlayObservers.contains(o)) {
				readyToPlayObservers.remove(o);
			}
			if (readyToPlayObservers.isEmpty()) {
				client.deleteSignalObserver(readyToPlaySignal);
			}
		}
	}

	/*
	 * serviceState observer collection
	 */

	private SignalObserver serviceStateSignal = new SignalObserver(
			"serviceState", true) {
		public void notify(Object payload) {
			HashMap results = (HashMap) payload;
			// The state comes from the "serviceState" key of the "serviceState" signal, and is ""
			// when absent.
			String state = readResult(results, "serviceState", "");
			synchronized (serviceStateObservers) {
				for (int i = 0; i < serviceStateObservers.size(); i++) {
					try {
						ServiceStateObserver o = (ServiceStateObserver) serviceStateObservers
								.get(i);
						o.serviceState(state);
					} catch (Exception e) {
						LOGGER.error(
								"Internal error in 'serviceStateSignal'", e);
					}
				}
			}
		}
	};

	private ArrayList serviceStateObservers = new ArrayList();

	public void addServiceStateObserver(ServiceStateObserver o) {
		synchronized (serviceStateObservers) {
			if (!serviceStateObservers.contains(o)) {
				if (serviceStateObservers.isEmpty()) {
					client.addSignalObserver(serviceStateSignal);
				}
				serviceStateObservers.add(o);
			}
		}
	}

	public void deleteServiceStateObserver(ServiceStateObserver o) {
		synchronized (serviceStateObservers) {
			if (serviceStateObservers.contains(o)) {
				serviceStateObservers.remove(o);
			}
			if (serviceStateObservers.isEmpty()) {
				client.deleteSignalObserver(serviceStateSignal);
			}
		}
	}

	/*
	 * activeDevice observer collection 
	 */

	private SignalObserver activeDeviceSignal = new SignalObserver("activeDevice", true) {
	    public void notify(Object payload) {
			HashMap results = (HashMap)payload;
	        // The signal must carry a nested "device" map; one Device object is shared by all
	        // observers.
	        Device device = getDeviceFromResults(results);
			synchronized (activeDeviceObservers) {
				for (int i=0; i<activeDeviceObservers.size(); i++) {
					try {
						ActiveDeviceObserver o = (ActiveDeviceObserver)activeDeviceObservers.get(i);
						o.activeDevice(device);
					} catch (Exception e) {
						LOGGER.error("Internal error in 'activeDeviceSignal'", e);
					}
				}
			}
	    }
	};

	private ArrayList activeDeviceObservers = new ArrayList();

	public void addActiveDeviceObserver(ActiveDeviceObserver o) {
		synchronized (activeDeviceObservers) {
			if (!activeDeviceObservers.contains(o)) {
				if (activeDeviceObservers.isEmpty()) {
					client.addSignalObserver(activeDeviceSignal);
				}
				activeDeviceObservers.add(o);
			}
		}
	}

	public void deleteActiveDeviceObserver(ActiveDeviceObserver o) {
		synchronized (activeDeviceObservers) {
			if (activeDeviceObservers.contains(o)) {
				activeDeviceObservers.remove(o);
			}
			if (activeDeviceObservers.isEmpty()) {
				client.deleteSignalObserver(activeDeviceSignal);
			}
		}
	}

	/*
	 * availablePreset observer collection
	 */

	private SignalObserver availablePresetSignal = new SignalObserver(
			"availablePreset", true) {
		public void notify(Object payload) {
			HashMap results = (HashMap) payload;
			ArrayList jList = (ArrayList) results.get("availablePreset");
			// The preset list is built once, before any observer runs, and the same list instance
			// goes to every observer. "availablePreset" must be present as a list of maps. Each
			// item's id defaults to 0, and its name and type default to "".
			ArrayList presetList = new ArrayList();
			for (int i = 0; i < jList.size(); i++) {
				HashMap jItem = (HashMap) jList.get(i);
				Item item = new Item(readResult(jItem, "id", 0));
				item.setName(readResult(jItem, "name", ""));
				item.setType(readResult(jItem, "type", ""));
				presetList.add(item);				
			}
			synchronized (availablePresetObservers) {
				for (int i = 0; i < availablePresetObservers.size(); i++) {
					try {
						AvailablePresetObserver o = (AvailablePresetObserver) availablePresetObservers
								.get(i);
						o.availableObserver(presetList);
					} catch (Exception e) {
						LOGGER.error(
								"Internal error in 'availablePresetSignal'", e);
					}
				}
			}
		}
	};

	private ArrayList availablePresetObservers = new ArrayList();

	public void addAvailablePresetObserver(AvailablePresetObserver o) {
		synchronized (availablePresetObservers) {
			if (!availablePresetObservers.contains(o)) {
				if (availablePresetObservers.isEmpty()) {
					client.addSignalObserver(availablePresetSignal);
				}
				availablePresetObservers.add(o);
			}
		}
	}

	public void deleteAvailablePresetObserver(AvailablePresetObserver o) {
		synchronized (availablePresetObservers) {
			if (availablePresetObservers.contains(o)) {
				availablePresetObservers.remove(o);
			}
			if (availablePresetObservers.isEmpty()) {
				client.deleteSignalObserver(availablePresetSignal);
			}
		}
	}

	/*
	 * syncUpdateAvailable observer collection 
	 */

	private SignalObserver syncUpdateAvailableSignal = new SignalObserver("syncUpdateAvailable", true) {
	    public void notify(Object payload) {
			HashMap results = (HashMap)payload;
			int id = readResult(results, "id", 0);
			// id defaults to 0 and available to false when missing or of another type.
			boolean available = readResult(results, "available", false);
			synchronized (syncUpdateAvailableObservers) {
				for (int i=0; i<syncUpdateAvailableObservers.size(); i++) {
					try {
						SyncUpdateAvailableObserver o = (SyncUpdateAvailableObserver)syncUpdateAvailableObservers.get(i);
						o.syncUpdateAvailable(id, available);
					} catch (Exception e) {
						LOGGER.error("Internal error in 'syncUpdateAvailableSignal'", e);
					}
				}
			}
	    }
	};
	
	private ArrayList syncUpdateAvailableObservers = new ArrayList();

	public void addSyncUpdateAvailableObserver(SyncUpdateAvailableObserver o) {
		synchronized (syncUpdateAvailableObservers) {
			if (!syncUpdateAvailableObservers.contains(o)) {
				if (syncUpdateAvailableObservers.isEmpty()) {
					client.addSignalObserver(syncUpdateAvailableSignal);
				}
				syncUpdateAvailableObservers.add(o);
			}
		}
	}

	public void deleteSyncUpdateAvailableObserver(SyncUpdateAvailableObserver o) {
		synchronized (syncUpdateAvailableObservers) {
			if (syncUpdateAvailableObservers.contains(o)) {
				syncUpdateAvailableObservers.remove(o);
			}
			if (syncUpdateAvailableObservers.isEmpty()) {
				client.deleteSignalObserver(syncUpdateAvailableSignal);
			}
		}
	}

	/*
	 * Utility functions for parsing the incoming data
	 */

	private int readResult(HashMap results, String key, int defaultvalue) {
		Object obj = results.get(key);
		if (obj != null && obj instanceof Long) {
			return ((Long) obj).intValue();
		}
		return defaultvalue;
	}

	/**
	 * Non-String values and missing keys both give the default. With a default of "", callers
	 * cannot tell an absent field from one sent empty.
	 */
	private String readResult(HashMap results, String key, String defaultvalue) {
		Object obj = results.get(key);
		if (obj != null && obj instanceof String) {
			return (String) obj;
		}
		return defaultvalue;
	}

	/**
	 * Only a Boolean counts; any other type or a missing key yields the default.
	 */
	private boolean readResult(HashMap results, String key, boolean defaultvalue) {
		Object obj = results.get(key);
		if (obj != null && obj instanceof Boolean) {
			return ((Boolean) obj).booleanValue();
		}
		return defaultvalue;
	}

    /**
     * Get a snapshot of what device is the active one.
     * 
     * @return the active device or null if none have been allocated
     * @throws MediaServiceException
     */
	public Device getActiveDevice() throws MediaServiceException {
		try {
		    HashMap inparams = new HashMap();
		    // Asks getProperties for the single property "activeDevice".
		    ArrayList properties = new ArrayList();
		    properties.add("activeDevice");
		    inparams.put("props", properties);
			HashMap results = (HashMap)client.invoke("getProperties", inparams);
		    // Properties come back keyed by name, and the "activeDevice" value must hold a nested
		    // "device" map. If either is missing, null is returned.
		    HashMap propsdata = (HashMap)results.get("activeDevice");
		    Device device = null;
		    if (propsdata != null && propsdata.containsKey("device")) {
		        device = getDeviceFromResults(propsdata);
		    }
			return device;
		} catch (DBusException e) {
			throw new MediaServiceException(e);
		} catch (DBusExecutionException e) {
			throw new MediaServiceException(e);
		}
	}
	
    /**
     * Get a snapshot of devices known to the media service now.
     * 
     * @return List of available devices, may be empty but never null
     * @throws MediaServiceException
     */
	public List getDevices() throws MediaServiceException {
	    List deviceList = null;
		try {
			HashMap results = (HashMap)client.invoke("getDevices", new HashMap());
			ArrayList devices = (ArrayList)results.get("devices");
			// A new list is built on every call; it is empty when the reply's "devices" list is
			// empty.
			deviceList = new ArrayList();
			for (int i=0; i<devices.size(); i++) {
				// Each element is passed whole to getDeviceFromResults, which looks up its
				// "device" key. Every entry of "devices" must therefore wrap its device map under
				// "device"; a flat device map would not be read.
				HashMap devdata = (HashMap)devices.get(i);
				Device device = getDeviceFromResults(devdata);
				deviceList.add(device);
			}
	    	return deviceList;
		} catch (DBusException e) {
			throw new MediaServiceException(e);
		} catch (DBusExecutionException e) {
			throw new MediaServiceException(e);
		}
	}
	
	/**
	 * Expects the device fields in a nested "device" map of results, not in results itself. id and
	 * handle default to 0 and the string fields to "". Used by the deviceState and activeDevice
	 * signals, getActiveDevice and getDevices.
	 */
	private Device getDeviceFromResults(HashMap results) {
		HashMap dev = (HashMap)results.get("device");
		// The id is fixed by the constructor; every other field is set afterwards.
		Device device = new Device(readResult(dev, "id", 0));
		device.setStorage(readResult(dev, "storage", ""));
		device.setType(readResult(dev, "type", ""));
		device.setMountPoint(readResult(dev, "mountPoint", ""));
		device.setName(readResult(dev, "name", ""));
		device.setContent(readResult(dev, "content", ""));
		device.setContext(readResult(dev, "context", ""));
		device.setUuid(readResult(dev, "uuid", ""));
		device.setHandle(readResult(dev, "handle", 0));
		return device;
	}
}
