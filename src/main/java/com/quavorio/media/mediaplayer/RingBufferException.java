package com.quavorio.media.mediaplayer;

/**
 * A Ring Buffer exception class.
 */
public class RingBufferException extends Exception {
    /**
     * Message text for use with the String constructor. No constructor applies it on its own.
     */
    public static final String OverWriteException = "Overwrite Exception";

    /** Constructor for extending a simple Exception.
     */
    public RingBufferException() {
        // RingBuffer throws this no-message form from its single-byte read when curPos has reached
        // tail.
        super();
    }

    /** Constructor for extending a simple Exception with string message.
     * @param s - string message.
     */
    public RingBufferException(final String s) {
        super(s);
    }

    /** Constructor for extending Exceptions and hold a cause of type exception.
     * @param cause - what is the cause of the exception
     */
    public RingBufferException(final Throwable cause) {
        // Keeps the underlying exception as the cause so it stays available to callers.
        super(cause);
    }

    /** Constructor for extending Exceptions, hold along with string message of degree and a cause of type exception.
     * @param s - string message.
     * @param cause - what is the cause of the exception
     */
    public RingBufferException(final String s, final Throwable cause) {
        super(s, cause);
    }
}
