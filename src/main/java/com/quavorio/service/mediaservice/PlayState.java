package com.quavorio.service.mediaservice;

/**
 * Play state of a media stream, as reported by the playState signal: the stream's msid, the play
 * speed and the state name (for example "stopped", "playing", "paused").
 */
public class PlayState {

	private int msid;

	private int speed;

	private String state;

	public int getMsid() {
		return msid;
	}

	public void setMsid(int msid) {
		this.msid = msid;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
