package com.quavorio.service.mediaservice;

/**
 * Observer that will be updated about playtime elapsed, e.g.
 * when playing 10 minute MP3 file, 3 minutes 15 seconds into
 * the file, an observe who implements this will step in at
 * 00:03:15
 */
public interface PlayTimeObserver {

    /**
     * Always updates this observer with amount of time that elapsed 
     * since the beginning of the current track being played.  Note that
     * this is a general-master time, and is reset by operations 
     * such as "stop"
     */
    public void playTime(PlayTime playTime);
}
