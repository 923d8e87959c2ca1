package com.quavorio.service.mediaservice;

/**
 *
 *  Interface for observers of the track-state, which is fired to
 *  all blocked children of getTrackState() when the play state of
 *  the media stack changes - e.g. we play a new track.
 */
public interface TrackStateObserver {

    /**
     * Passes the state of the currently-playing-track to all
     * objects who implement this interface.
     */
    public void trackState(TrackState trackState);
}
