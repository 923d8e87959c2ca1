package com.quavorio.service.mediaservice;

/**
 *
 *  Class with relevant metadata for player UI.
 */
public class TrackState {
    /**
     * The number of tracks that we are currently playing from
     */
    private int totalTracks;

    /**
     * The index (starting from 0) that we are currently playing
     * displayed via the GUI (so if 5 of 20, index #5 shows as "playing track")
     */
    private int playingTrack;

    /**
     * The msid of the track currently playing
     */
    private int msid;

     /**
      * Plain value holder; every field is 0 until it is set.
      */
     public int getTotalTracks() {
        return totalTracks;
    }

    public void setTotalTracks(int totalTracks) {
        this.totalTracks = totalTracks;
    }

    public int getPlayingTrack() {
        return playingTrack;
    }

    /**
     * Stored as given, with no check against totalTracks and none for negative values.
     */
    public void setPlayingTrack(int playingTrack) {
        this.playingTrack = playingTrack;
    }

    public void setMsid(int msid) {
        this.msid = msid;
    }

    public int getMsid() {
        return msid;
    }
}
