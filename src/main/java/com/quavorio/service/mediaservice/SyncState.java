package com.quavorio.service.mediaservice;

/**
 * Sync state of a device, as reported by the syncState signal: the device id and the state name
 * (OUT_OF_SYNC, STARTING, INITIALIZING, SYNCING, IN_SYNC).
 */
public class SyncState {

	private final int id;

	private String state;

	public SyncState(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
