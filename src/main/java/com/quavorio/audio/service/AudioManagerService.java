package com.quavorio.audio.service;

import com.quavorio.audio.AudioManagerImpl;
import com.quavorio.audio.AudioSourceImpl;
import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;
import com.quavorio.svcipc.SignalObserver;
import com.quavorio.svcipc.SvcIpcClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;

/**
 * Process-wide singleton client for the audio manager bus service.
 */
public class AudioManagerService extends BaseClient {

	public static final String BUS_NAME = "com.quavorio.service.AudioManager";
	public static final String OBJECT_PATH = "/com/quavorio/service/AudioManager";

	private static AudioManagerService service;

	
	private AudioManagerService() {
		AudioManagerImpl.LOGGER.info("AUIDO MANAGER SERVICE CONSTRUCTOR");
	}

	/**
	 * Get instance of the Audio Manager Service
	 * 
	 * @return AudioManagerService
	 * @throws SvcIpcException
	 */
	public static AudioManagerService getAudioManagerService()
			throws SvcIpcException {
		// Created and connected once, on the first call that connects; later calls return the same
		// instance. An instance whose connect failed is not kept.
		if (service == null) {
			AudioManagerImpl.LOGGER.info("INSIDE get AudioManager service");
			AudioManagerService s = new AudioManagerService();
			if (s == null)
				System.out.println("AUIDOMANAGER SERVICE IS NULLLLLLLLL");
			s.connect();
			service = s;
			AudioManagerImpl.LOGGER.info("INSIDE get AudioManager service222");
		}
		return service;
	}

	/**
	 * Exposes the raw client so callers can invoke methods this class does not wrap.
	 */
	public SvcIpcClient getClient() {
		return client;
	}

	/**
	 * Return the list of available audio source , or null if the service
	 * returns no result
	 * 
	 * @return audioSourceImpls
	 * @throws DBusException
	 * @throws DBusExecutionException
	 */

	public AudioSourceImpl[] getAudioSources()
			throws DBusExecutionException, DBusException {
		HashMap parameters = new HashMap();
		AudioSourceImpl[] audioSourceImpls = null;

		HashMap results = (HashMap) client.invoke(
				"getAvailableAudioSources", parameters);
		
		if (AudioManagerImpl.LOGGER.isTraceEnabled()) {
			
			AudioManagerImpl.LOGGER.trace("result ::::: " + results);
		} 
		if (results != null) {
			// HashMap iteration order is unspecified, so the array order can differ between calls.
			Iterator it = results.entrySet().iterator(); 
			// An empty result gives a zero-length array; only a null result gives null.
			audioSourceImpls = new AudioSourceImpl[results.size()];
			int counter = 0; 
			while (it.hasNext()) { 
				Map.Entry pairs = (Map.Entry) it.next();
				audioSourceImpls[counter] = new AudioSourceImpl();
				
				if (AudioManagerImpl.LOGGER.isTraceEnabled()) {
					AudioManagerImpl.LOGGER.trace(pairs.getKey() + " = "
							+ pairs.getValue());
				}

				// Only internet streaming names are rewritten here. "USB Audio" stays "USB Audio"
				// in this list, while getFocusedAudioSource reports "usb".
				audioSourceImpls[counter].setSourceName(sourceToMode((String) pairs
						.getKey()));
				audioSourceImpls[counter].setAvailable((Boolean) pairs
						.getValue());
				counter++;
			}
		}
		return audioSourceImpls;
	}

	/**
	 * Replace key for "internet streaming", returning key otherwise
	 * 
	 * @param modeName
	 * @return audio source key
	 */
	private static String sourceToMode(String modeName) {
		// Case-insensitive; any other name is returned unchanged.
		if (modeName.equalsIgnoreCase("Internet Stream")
				|| modeName.equalsIgnoreCase("Internet streaming")) {
			return "audioApp";
		} else {
			return modeName;
		}
	}

	/**
	 * Return the focused audio source that this application should know about
	 * or null if none are currently focused
	 * 
	 * @return audioSourceImpl
	 */
	public AudioSourceImpl getFocusedAudioSource() throws DBusExecutionException, DBusException {
		HashMap parameters = new HashMap();
		HashMap results = null;
		AudioSourceImpl audioSourceImpl = null;

		
			results = (HashMap) client.invoke("getAudioSource", parameters);
		
		if (AudioManagerImpl.LOGGER.isTraceEnabled()) {
			AudioManagerImpl.LOGGER.trace("get focused AudioSource ::: hashmap "
					+ results);
		}

		// An empty map is treated like no reply: no source is focused.
		if (results != null && results.size() > 0) {
			String modeName = (String) results.get("source");
			audioSourceImpl = new AudioSourceImpl();
			audioSourceImpl.setSourceName(modeToSourceName(modeName));
			audioSourceImpl.setAvailable(true);
			if (results.containsKey("uuid")) {
				String uuid = (String) results.get("uuid");
				// A blank uuid such as "  " leaves the app id null.
				if (uuid != null && uuid.trim().length() > 0) {
					audioSourceImpl.setAppId(uuid);
				}
			}
		}

		return audioSourceImpl;
	}

	/**
	 * Translate the audio mode to an understandable AudioSource name
	 * 
	 * @param modeName
	 * @return String name of audio source
	 */
	public static String modeToSourceName(String modeName) {
		// Matching is case-insensitive and the output name is fixed, so "usb audio" becomes "usb".
		// Unknown names pass through unchanged.
		if (modeName.equalsIgnoreCase("DA")) {
			return "DA";
		} else if (modeName.equalsIgnoreCase("USB Audio")) {
			return "usb";
		} else if (modeName.equalsIgnoreCase("iPod Audio")) {
			return "ipod";
		} else if (modeName.equalsIgnoreCase("MTP Audio")) {
			return modeName;
		} else if (modeName.equalsIgnoreCase("BT Audio")) {
			return "btsa";
		} else if (modeName.equalsIgnoreCase("Handsfree")) {
			return modeName;
		} else if (modeName.equalsIgnoreCase("ringtone")) {
			return modeName;
		} else if (modeName.equalsIgnoreCase("SW Update")) {
			return modeName;
		} else if (modeName.equalsIgnoreCase("Internet Stream")
				|| modeName.equalsIgnoreCase("Internet Streaming")) {
			return "audioApp"; 
		} else {
			return modeName;
		}
	}

	
	/**
	 * Thin wrappers over the client's list of signal observers.
	 */
	public void deleteObserver(SignalObserver observer) {
		client.deleteSignalObserver(observer);
	}

	public void addObserver(SignalObserver observer) {
		client.addSignalObserver(observer);
	}

}
