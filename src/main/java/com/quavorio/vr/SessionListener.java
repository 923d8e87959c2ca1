package com.quavorio.vr;

/**
 * Listener interface for VR session state notification.
 *
 */
public interface SessionListener {

	/**
	 * Notify a change in the session state
	 * @param state the session state
	 */
	public void update(int state);
}
