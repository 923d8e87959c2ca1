package com.quavorio.service.mediaservice;

/**
 *
 *  Observers of this class will be notified when the scanning process
 *  of the Media Stack begins and ends.
 */
public interface ScanEventObserver {

    /**
     * Communicates that a source is now scanning for tracks.  An example:
     *  1. a new iPod is inserted into the system
     *  2. the metadata scanner is now populating and indexing the tracks,
     *     artists, playlists, etc.
    *  3. when the iPod finishes, a call to scan(false) is made
     */
    public void scan(boolean on);
}
