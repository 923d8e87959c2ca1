package kona.media.mediaplayer;

/**
 * Interface definition for a callback to be invoked when playback of a media
 * source has completed.
 *
 */
public interface OnCompletionListener {
    
    /**
	  * Called to indicate the completion of a media file playback.
	  * @param mp MediaPlayerImpl which is completed playing file
	  */
	 public void onCompletion(MediaPlayer mp);
}
