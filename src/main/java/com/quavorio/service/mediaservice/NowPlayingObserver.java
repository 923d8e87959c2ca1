package com.quavorio.service.mediaservice;

/**
 *
 *  Observer objects should implement this interface to receive notifications
 *  whenever the Media State Manager's "current track" changes to a new value.
 *  Typically this happens because another part of the system tells it to
 *  play something new.  Note that this is also viable when background audio
 *  transactions happen - e.g. The Doors tells Media to preload track 7, 
 *  which becomes the "currently playing track."
 */
public interface NowPlayingObserver {

    /**
     * Passes the track currently being playing in the Media Stack
     * to this observer.
     */
    public void nowPlaying(Metadata metadata);

}
