package kona.speech.vr;

/**
 *
 * Interface can be implemented by any class to provide feedback the
 * result of the complete speech recognition session.
 * 
 */
public interface SpeechRecognizerListener {
	
	/**
     * The event VR is fired when onboard speech recognition is complete.
     * @param onboardcommandId the voice recognized command identifier.
     */
    public void onboardcommandRecognized(int onboardcommandId);
	    
    /**
     * The event VR is fired when offboard speech recognition is complete.
     * @param ofboardcommand The voice recognized command or free text.
     */
    public void offboardcommandRecognized(String ofboardcommand);
}
