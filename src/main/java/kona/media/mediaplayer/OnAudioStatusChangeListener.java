package kona.media.mediaplayer;

/**
 * Interface definition for a callback to be invoked when the Audio status in
 * MediaPlayerImpl is changed
 * 
 */
public interface OnAudioStatusChangeListener {
	/**
	 * Called to indicate MediaPlayerImpl onOk or SoftKey press to enable Audio
	 * for the overlay app MediaPlayerImpl
	 * @param mp the media player that is set enabled/disabled by this action.
	 * @param state audioState
	 */
	public void onAudioStatusChange(MediaPlayer mp, boolean state);
}
