package kona.media.mediaplayer;

/**
 * Interface definition of a callback to be invoked when an error has occurred
 * during media playback.
 * 
 * 
 */
public interface OnErrorListener {
    
    /**
     * Called to indicate an error.
     * @param mp the media player the error pertains to
     * @param what the type of error that has occurred:
     * @param extra an extra code, specific to the error. Typically
     * implementation dependant.
     */
    public void onError(MediaPlayer mp, int what, int extra);
}
