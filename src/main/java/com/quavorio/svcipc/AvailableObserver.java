package com.quavorio.svcipc;

/**
 * Told when the bus name of a client's service gains or loses its owner.
 */
public class AvailableObserver {

	public void hasChanged(String busName, boolean isAvailable) {
	}
}
