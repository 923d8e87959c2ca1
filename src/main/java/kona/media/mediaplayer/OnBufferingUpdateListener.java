package kona.media.mediaplayer;

/**
 * Interface definition of a callback to be invoked indicating buffering status
 * of a media resource being streamed over the network.
 * 
 */
public interface OnBufferingUpdateListener {
    /**
     * Called to update status in buffering a media stream received through
     * Http.
     * @param mp the media player that is update its buffered data
     * @param percent the percentage (ranges from 0 to 100) of media content
     */
    public void onBufferingUpdate(MediaPlayer mp, int percent);
}
