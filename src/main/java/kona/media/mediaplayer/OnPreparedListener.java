package kona.media.mediaplayer;

/**
 * Interface definition for a callback to be invoked when the media source is
 * ready for playback.
 * 
 *
 */
public interface OnPreparedListener {
	/**
     * Called when the media file is ready for playback.
     * @param mp the MediaPlayerImpl that is ready for playback
     */
    public void onPrepared(MediaPlayer mp);

}
