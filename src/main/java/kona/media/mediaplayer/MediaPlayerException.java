package kona.media.mediaplayer;

/**
 * MediaPlayerException.java exception class for MediaPlayer. contains some
 * constants which gives the internal error for MediaPlayer
 * 
 * 
 */
public class MediaPlayerException extends Exception {
    
    /**
     * MEDIASERVCIESSYSTEMERROR
     */
    public static final String MEDIASERVCIESSYSTEMERROR = "MediaService System Error";
    /**
     * STREAMERSERVCIESSYSTEMERROR
     */
    public static final String STREAMERSERVCIESSYSTEMERROR = "StreamerService System Error";
    /**
     * FILEIOSYSTEMERROR
     */
    public static final String FILEIOSYSTEMERROR = "File I/O System Error";
    /**
     * AUDIOSERVCIESSYSTEMERROR
     */
    public static final String AUDIOSERVCIESSYSTEMERROR = "Audio Service System Error";
    /**
     * HTTPSTREAMSYSTEMERROR
     */
    public static final String HTTPSTREAMSYSTEMERROR = "Http Stream Service System Error";
    /**
     * APPIDERROR
     */
    public static final String APPIDERROR = "Cannot fetch AppId";
    /**
     * CONNECTIVITY_ERROR
     */
    public static final String CONNECTIVITY_ERROR = "Network Connectivity Error";
    /**
     * IOEXCEPTION_ERROR
     */
    public static final String IOEXCEPTION_ERROR = "IOException Error";
    /**
     * ILLEGALSTATEEXCEPTION_ERROR
     */
    public static final String ILLEGALSTATEEXCEPTION_ERROR = "IOException Error";
    /**
     * PROTOCOL_ERROR
     */
    public static final String PROTOCOL_ERROR = "Client Protocol Error";
    /**
     * invalid http response
     */
    public static final String INVALID_HTTP_RESPONSE = "Invalid Http response";
    /**
     * time out occured wile device allocation
     */
    public static final String TIME_OUT_WHILE_DEVICE_ALLOCATION = "Timeout occured. Unable to allocate device in specific time interval.";
    /**
     * error while device allocation
     */
    public static final String DEVICE_ALLOCATION_ERROR = "Error while media device allocation.";
    /**
     * invalid seek request
     */
    public static final String DEVICE_SEEK_ERROR = "Invalid seek request.";
    /**
     * FILEIOERROR
     */
    public static final int FILEIOERROR = 1;
    /**
     * MEDIASERVICEERROR
     */
    public static final int MEDIASERVICEERROR = 2;
    /**
     * STREAMSERVICEERROR
     */
    public static final int STREAMSERVICEERROR = 3;
    /**
     * GENERICSYSTEMERROR
     */
    public static final int GENERICSYSTEMERROR = 4;
    /**
     * HTTPSTREAMERROR
     */
    public static final int HTTPSTREAMERROR = 5;

    /**
     * default constructor
     */
    public MediaPlayerException() {
        // No constructor here takes one of the int error codes above. The string constants are
        // meant to be passed as message text.
        super();
    }

    /**
     * constructor with message
     * @param s
     */
    public MediaPlayerException(String s) {
        // Accepts one of the string constants above or any text. Passing null gives an exception
        // with no message.
        super(s);
    }

    /**
     * constructor with Throwable 
     * @param ex
     */
    public MediaPlayerException(Throwable ex) {
        // Throwable uses the cause's toString as the message, or null if the cause is null.
        super(ex);
    }

    /**
     * constructor with param message and Throwable
     * @param s
     * @param ex
     */
    public MediaPlayerException(String s, Throwable ex) {
        // Keeps the given message and also chains the cause.
        super(s, ex);
    }

}
