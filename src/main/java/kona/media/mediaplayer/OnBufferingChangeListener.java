package kona.media.mediaplayer;

/**
 * Interface definition for a callback to be invoked when the Buffring turned
 * ON/OFF in the MediaPlayerImpl.
 * 
 */
public interface OnBufferingChangeListener {
    /**
     * Called to tell the media player to Pause Or Play
     * @param mp the media player that needs to be Paused or Play
     * @param pauseStatus the buffering state of the media player.
     */
    public void onBufferingChange(MediaPlayer mp, boolean pauseStatus);
}
