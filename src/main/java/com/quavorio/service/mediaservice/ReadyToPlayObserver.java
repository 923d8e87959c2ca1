package com.quavorio.service.mediaservice;

/**
 *
 *  Observers of this class will be notified when the cancellable activity
 *  of making a source "play-ready" is concluded.  This basically means:
 *
 *  usb: usb is now ready to be played
 *  server: we have completed login
 *  hd-tuner: we have found all stations in the hd browse tree and are ready to show them
 *  pandora: station list retrieved from web service
 *  ...
 */
public interface ReadyToPlayObserver {

    /**
     * Communicates that a source is now ready to be played back
     *
     * The first argument is the numerical identifier of the source
     * that is ready to play
     *
     * The second argument is <b>true</b> if this source was <i>successfully prepared for playback</i>,
     * and <b>false</b> otherwise.  This basically means that an error occurred.  e.g. we were unable to
     * find any data on this CD-ROM, or successfully read or write any data from it,
     */
    public void readyToPlay(int sourceId, boolean hasMetadata);
}
