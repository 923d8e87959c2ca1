package com.quavorio.service.mediaservice;

/**
 *
 * Observers of this class will be notified when the play state
 * of the Media Stack changes (play, stop, paused, rolledForward, etc.)
 */
public interface PlayStateObserver {

    /**
     * Updates this observer with the current Playback State of the
     * Media Stack.  This is typically one of:
     * STOPPED, PLAYING, PAUSED
     */
    public void playState(PlayState playState);
}
