package kona.speech.vr;

/**
 * @class Session has several methods which are exposing VR session functionality to the user of this class. User should
 * register speech recognition listener to take result of cloud VR session 
 * which is set to user by vrmanager.
 *
 */
public interface Session {
	  
	  /*
	   * Session is requested, not opened yet
	   */
	  public static final int REQUESTED = 1;
	  
	  /*
	   * Session is created (QUEUE state or RUN state)
	   */
	  public static final int CREATED = 2;
	  
	  /*
	   * Session is not authorized
	   */
	  public static final int UNAUTHORIZED = 3;
	  
	  /*
	   * Session is authorized (preconditions are met) 
	   */
	  public static final int AUTHORIZED = 4;
	  
	  /*
	   * Session is being used for speech recognition
	   */
	  public static final int RUNNING = 5;
	  
	  /*
	   * Session is open, but idle
	   */
	  public static final int WAITING = 6;
	  
	  /*
	   * Session is closed
	   */
	  public static final int CLOSED = 7;

	/**
	 * This function will start a VR session for on and off board VR. It will handle all requestVRSession sequence.
	 * 
	 * @param wakeup  	defines to start VR session with wake word detection thread or not,
	 * 					available wake_up parameter:
	 * 					true:   start a VR session with wake word detection
	 * 					false:  start a VR session immediately
	 * @param displayText  text to display for the session
	 * @throws SessionStateException
	 *          Throws {@code SessionStateException}
	 * @throws SpeechRecognizerException
	 *          Throws {@code SpeechRecognizerException}
	 * @throws CredentialException
	 *          Throws {@code CredentialException} 
	 */

	public void startSession(boolean wakeup, String displayText) throws SessionStateException, SpeechRecognizerException, CredentialException;
	
	
	/**
	 * This function will close the VR session	.
	 * 
	 * @param force
	 *          True: will stop all audio recording	and session is closed.
	 * 			False: will close VR session and wait for next audio portion to process  
	 *          
	 * @throws SessionStateException
	 *          Throws {@code SessionStateException}
	 */

	public void closeSession(boolean force) throws SessionStateException;
	
	
	/**
	* This function sets grammar discrete function.
	* Access to speech recognition and language model.
	* 
	* @param speechText
	*          The speech text for grammar lookup in string format.	  
	* @throws SessionStateException
	*          Throws {@code SessionStateException}
	*/	

	public void setSessionDetails(String speechText) throws SessionStateException;
	
	
	/**
	 * This function sets the on board speech recognizer listener.
	 * To get on board command.
	 * 
	 * @param listener
	 *          Objects to be set for receiving on board and off board callback.	  
	 */	

	public void addSpeechRecognizerListener(SpeechRecognizerListener listener);
	
	/**
	 * This function removes the on board speech recognizer listener.
	 * 
	 */
	public void removeSpeechRecognizerListener();
	
	/**
	 * This function returns the current state of the session.
	 * 
	 * @return current state of the session
	 */
	public int getState();
	
	/**
	 * This function will be used to start a VR session by application.	  
	 * 
	 * @return
	 * 			True:  	Session is opened successfully
	 *          False: 	Session opening failed
	 * @throws SessionStateException
	 *          Throws {@code SessionStateException}
	 */
	public boolean requestVRSession() throws SessionStateException;
}
