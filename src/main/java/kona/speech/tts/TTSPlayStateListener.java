package kona.speech.tts;

/**
 * Interface can be implemented by any class to get an event if tts plays
 *
 */

public interface TTSPlayStateListener
{
	/**
	* This is the constant to indicate the start state of the play
	*/
	public static final String STARTED  = "playStart";
	/**
	* This is the constant to indicate the play state
	*/
	public static final String PLAYING  = "playing";
	/**
	* This is the constant to indicate the abort state of the play
	*/
	public static final String ABORTED  = "aborted";
	/**
	* This is the constant to indicate the stop state of the play
	*/
	public static final String STOPPED  = "playEnd";
	/**
	* This is the constant to indicate the error state of the play
	*/
	public static final String ERROR    = "playError";

	/**
	 * Notifies the state of the TTS play to application. This callback function is not 
	 * supported when TTS play starts Microphone mute and Audio volume fade out for Tone portion. 
	 * 
	 * @param state
	 *          Notifies the state of the TTS play to application. 
	 */
	public void notifyTtsState(String state);
}
