/*
 * Callback notified when the platform runs the application's registered cleanup.
 */
package com.quavorio.utils;

public interface CleanupListener {
	public void notifyCleanup();
}
