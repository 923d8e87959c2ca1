/*
 * Adapts the kona AudioManager API onto the D-Bus-backed AudioManagerService singleton, which the
 * constructor obtains and every method then uses. Queries for sources, the focused source and the
 * focus check delegate to the service and wrap D-Bus failures in AudioManagerException. Focus
 * changes flow from a SignalObserver on the service to the one listener held in
 * audioFocusListener. Registering a listener adds that observer only when none is held;
 * unregistering clears the listener and removes the observer. Selecting a source asks the service
 * to switch to httpStreamer unless it already has focus.
 */
package com.quavorio.audio;

import com.quavorio.audio.service.AudioManagerService;
import com.quavorio.service.SvcIpcException;
import com.quavorio.svcipc.SignalObserver;
import com.quavorio.svcipc.SvcIpcTimeoutException;
import com.quavorio.utils.PlatformUtils;

import java.util.HashMap;

import kona.audio.AudioFocusListener;
import kona.audio.AudioManager;
import kona.audio.AudioManagerException;
import kona.audio.AudioSource;
import kona.logger.Log;

import net.sf.microlog.core.Logger;

import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;

/** 
 * @see kona.audio.AudioManager
 */
public class AudioManagerImpl extends AudioManager {
	/**
	 * Maps AudioSourceImpl keys to per-source listeners; both private helpers that touch it
	 * synchronize on the map itself.
	 */
	private HashMap audioSourceListeners = new HashMap();
	/**
	 * Only one focus listener is kept; the observer reads this field on each signal, so a null
	 * value drops the signal.
	 */
	private AudioFocusListener audioFocusListener = null;
	private AudioManagerService service = null; 
	/**
	 * Public so that AudioManagerService logs to the same channel.
	 */
	public static final Logger LOGGER = Log.createLogger("AudioManager"); 
	/**
	 * Connects to the audio manager service.
	 * 
	 * @throws AudioManagerException if the service cannot be reached
	 */
	public AudioManagerImpl() throws AudioManagerException{	
		LOGGER.info("INSIDE AUDIOMANAGER IMPL "); 
		try {
			// Returns the shared service instance, connecting it on first use; both IPC failure
			// types surface as AudioManagerException so callers handle one type.
			service = AudioManagerService.getAudioManagerService();
		} catch (SvcIpcException e) {
			throw new AudioManagerException(e);
		} catch (SvcIpcTimeoutException e) {
			throw new AudioManagerException(e);
		} 
	} 
	

	/**
	 * @see kona.audio.AudioManager#getAudioSources()
	 */
	public AudioSource[] getAudioSources() throws AudioManagerException {
		try{
			return service.getAudioSources();
		}catch(DBusExecutionException e){
			throw new AudioManagerException(e);
		}catch(DBusException e){
			throw new AudioManagerException(e);
		}
	}

	/**
	 * @see kona.audio.AudioManager#haveAudioFocus(AudioSource)
	 */
	public boolean haveAudioFocus(AudioSource source) throws AudioManagerException {
		try{
			AudioSourceImpl focused = service.getFocusedAudioSource();
			// Both sides pass through modeToSourceName, so raw and translated names compare alike:
			// a source named "USB Audio" becomes "usb" and matches a focused "usb". No focused
			// source means no focus.
			if(focused == null || !AudioManagerService.modeToSourceName(source.getSourceName()).equals(focused.getSourceName())){
				return false;
			}
			return true;
		}catch(DBusException e){
			throw new AudioManagerException(e);
		}
}
	/**
	 * @see kona.audio.AudioManager#registerAudioFocusListener(AudioFocusListener)
	 */
	public void registerAudioFocusListener(AudioFocusListener listener) throws AudioManagerException {
		// Adding the observer only when no listener is held keeps a second register call from
		// attaching it twice; the new listener simply replaces the old one.
		if(audioFocusListener==null){
			service.addObserver(focusedAudioModeObserver);
		}
		audioFocusListener = listener;
		
			
	}

	/**
	 * @see kona.audio.AudioManager#unregisterAudioFocusListener()
	 */
	public void unregisterAudioFocusListener() throws AudioManagerException {
		// The field is cleared before the observer is removed, so a signal arriving in between
		// finds no listener and is ignored.
		audioFocusListener = null;
		service.deleteObserver(focusedAudioModeObserver);
	}  
	
	/**
	 * Register with audioFocusListener for a specific AudioSource
	 * @param audioSource
	 * @param listener
	 */
	private void registerAudioFocusListener(AudioSource audioSource, AudioFocusListener listener) throws AudioManagerException {
		synchronized (audioSourceListeners) {
			if (audioSourceListeners.isEmpty()) {
				service.deleteObserver(focusedAudioModeObserver);
			}
			audioSourceListeners.put((AudioSourceImpl)audioSource, listener);
		}
	}

	/**
	 * Unregister the audioFocusListener of a specific AudioSource
	 * @param audioSource
	 * @param listener
	 */
	private void unregisterAudioFocusListener(AudioSource audioSource, AudioFocusListener listener) throws AudioManagerException {
		synchronized (audioSourceListeners) {
			if (!audioSourceListeners.isEmpty() && !audioSourceListeners.containsKey((AudioSourceImpl) audioSource)) {
				audioSourceListeners.remove((AudioSourceImpl)audioSource);
			}
			if (audioSourceListeners.isEmpty()) {
				
			}
		}
	}
	/**
	 * Look up the audio source used by audio apps.
	 * 
	 * @return AudioSource of Audio APP or null if there is no audio app
	 */
	public AudioSource getAppAudioSource() throws AudioManagerException {
		AudioSourceImpl appSourceImpl=null;
		// On platforms that are not audio apps the lookup is skipped and null is returned.
		if(PlatformUtils.getInstance().isAudioAPP()){
			// The cast holds because the service builds its array as AudioSourceImpl[].
			AudioSourceImpl[] audioSourceImpls = (AudioSourceImpl[]) getAudioSources();
			if(audioSourceImpls!=null){
				for (int i = 0; i < audioSourceImpls.length; i++) {
					// The service already maps "Internet Stream" and "Internet streaming" keys to
					// "audioApp", so this lookup finds either.
					if(audioSourceImpls[i].getSourceName().equalsIgnoreCase("audioApp")){
						appSourceImpl = audioSourceImpls[i];
						break;
					}
				}
			}
		}
		return appSourceImpl;
	} 
	/**
	 * Built when the instance is created, so the same object is passed to both addObserver and
	 * deleteObserver.
	 */
	private SignalObserver focusedAudioModeObserver = new SignalObserver(
			"audioSource", true) {
		public void notify(Object parameters) {
			AudioManagerImpl.LOGGER.info("INSIDE focusedAudioModeObserver :::: "+parameters);
			// The signal payload is expected to be a HashMap whose "source" entry holds the raw
			// mode name.
			HashMap paramHashMap = (HashMap)parameters;
			String currentAudioMode =  (String)paramHashMap.get("source");
			if(PlatformUtils.getInstance().isAudioAPP()){
				if(AudioManagerImpl.LOGGER.isTraceEnabled()){
					AudioManagerImpl.LOGGER.trace("FOCUSED AUDIOSOUCE :::: "+paramHashMap);
				} 
				String currentAudioUuid = null;
				if(paramHashMap.containsKey("uuid")){
					currentAudioUuid = (String)paramHashMap.get("uuid"); 
				} 
				AudioSourceImpl sourceImpl = new AudioSourceImpl();
				// Translation decides the event type below: "Internet Stream" becomes "audioApp"
				// and yields a gain, while "USB Audio" becomes "usb" and yields a loss.
				sourceImpl.setSourceName(AudioManagerService.modeToSourceName(currentAudioMode));
				if (currentAudioUuid!=null){
					sourceImpl.setAppId(currentAudioUuid);
				}
				sourceImpl.setAvailable(true);    
				// 0: the audio app gained focus, 1: it lost focus
				if (audioFocusListener != null&& sourceImpl.getSourceName().equalsIgnoreCase("audioApp")) {
					// The listener gets a freshly built source marked available, carrying the uuid
					// as app id when the signal supplied one.
					audioFocusListener.onAudioFocusUpdate(sourceImpl,	AudioFocusListener.STATE_FOCUS_GAIN);  
				} else if (audioFocusListener != null) {
					audioFocusListener.onAudioFocusUpdate(sourceImpl,AudioFocusListener.STATE_FOCUS_LOSS);  
				}
			}   
		}
	};
	/**
	 * if focused audiosoucre is not httpstreamer set to httpStreamer 
	 * @see kona.audio.AudioManager#selectAudioSource(AudioSource)
	 */
	public int selectAudioSource(AudioSource audioSource) throws AudioManagerException {
		AudioSourceImpl impl = null;  
		try {
			
			// A failed lookup is only printed, leaving impl null, so the switch to httpStreamer is
			// still attempted below.
			impl = service.getFocusedAudioSource();
		} catch (DBusExecutionException e1) {
			e1.printStackTrace();
		} catch (DBusException e1) {
			e1.printStackTrace();
		}
		if(impl!=null){
			LOGGER.info("FOCUSED AUIDO SOURCE ::: "+impl.getSourceName());
			// When httpStreamer already has focus no call is made and the method returns 0
			// directly.
			if(!impl.getSourceName().equals("httpStreamer")){
				HashMap parameters = new HashMap();
				parameters.put("source", "httpStreamer");
				try {
					// Uses the raw IPC client because the service has no wrapper for
					// setAudioSource; the "source" value is the service's own mode name.
					service.getClient().invoke("setAudioSource", parameters); 
					LOGGER.info("SucsessfullySetAudioSource to httpSreamer");
				} catch (DBusExecutionException e) {
					LOGGER.error(e);
					throw new AudioManagerException(e); 
				} catch (DBusException e) {
					LOGGER.error(e);
					throw new AudioManagerException(e);
				}
			}  
		}else{
			LOGGER.info("FOCUSED AUIDO SOURCE ::: NULL and set To httpStreamer ");
			HashMap parameters = new HashMap();
			parameters.put("source", "httpStreamer");
			try {
				service.getClient().invoke("setAudioSource", parameters);
				LOGGER.info("SucsessfullySetAudioSource to httpSreamer");
			} catch (DBusExecutionException e) {
				LOGGER.error(e);
				throw new AudioManagerException(e);
			} catch (DBusException e) {
				LOGGER.error(e);
				throw new AudioManagerException(e);
			}
		}
		// 0 is returned on every path that does not throw.
		return 0;
	}
	public AudioSource getFocusedAudioSource() throws AudioManagerException {
		try{
			return service.getFocusedAudioSource();
		}catch(DBusException e){
			throw new AudioManagerException(e);
		}
		
	}
}
