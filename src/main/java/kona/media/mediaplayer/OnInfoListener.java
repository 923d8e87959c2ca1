package kona.media.mediaplayer;

/**
 * Interface definition of a callback to be invoked to communicate some info and
 * warning about the status of media playback.
 * 
 */
public interface OnInfoListener {
	/**
	 * Called to indicate an information message.
	 * @param mp the media player the info pertains to
	 * @param what the type of info has occurred
	 * @param extra an extra code, specific to the info. 
	 * implementation dependant.
	 */
	public void onInfo(MediaPlayer mp, int what, int extra);
}
