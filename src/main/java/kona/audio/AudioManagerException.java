/*
 * Checked exception for audio manager failures, optionally carrying one of the message constants
 * below and a cause.
 */
package kona.audio;

public class AudioManagerException extends Exception {

    /**
     * Message getAudioManager uses when the implementation class cannot be loaded, instantiated or
     * accessed.
     */
    public static final String AUDIOMANAGER_SERVICE_NOT_AVAILABLE = "Requested service not available";
    public static final String AUDIOMANAGER_SERVICE_NOT_IMPLEMENTED = "Not Implemented";

    public AudioManagerException() {
        super();
    }

    public AudioManagerException(String message) {
        super(message);
    }

    public AudioManagerException(Throwable cause) {
        super(cause);
    }

    public AudioManagerException(String message, Throwable cause) {
        super(message, cause);
    }
}
