package com.quavorio.service.mediaservice;

/**
 * Play time of a media stream, as reported by the playTime signal: the stream's msid, its
 * duration and the time played, in seconds.
 */
public class PlayTime {

	private int msid;

	private int duration;

	private int currentTime;

	public int getMsid() {
		return msid;
	}

	public void setMsid(int msid) {
		this.msid = msid;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(int currentTime) {
		this.currentTime = currentTime;
	}
}
