package com.quavorio.audio;

import kona.audio.AudioSource;

/** 
 * @see kona.audio.AudioSource
 */
public class AudioSourceImpl implements AudioSource {
	/**
	 * Plain holder with no validation; its values are whatever the service mapping produced.
	 */
	private String sourceName;
	private boolean isAvailable;
	/**
	 * Stays null unless a uuid was reported for the focused source.
	 */
	private String appId = null; 
    
	/**
	 * @see kona.audio.AudioSource#getSourceName()
	 */
	public String getSourceName() { 
		return sourceName;
	}

	/**
	 * @see kona.audio.AudioSource#isAvailable()
	 */
	public boolean isAvailable() { 
		return isAvailable;
	}
	
	/**
	 * Set the App identifier for App Audio Source
	 * 
	 * @param appId
	 */
	public void setAppId(String appId) {
		this.appId = appId; 
	}

	/**
	 * Get the application identifier that is currently using App Audio source
	 * 
	 * @return name identifier for App
	 */
	public String getAppId() { 
		return appId;
	}

	 
	/**
	 * Set the availability of a audio source
	 * 
	 * @param isAvailable
	 */
	public void setAvailable(boolean isAvailable) {
		this.isAvailable = isAvailable;
	}
	
	/**
	 * Set the name of a audio source
	 * 
	 * @param sourceName
	 */
	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}
}
