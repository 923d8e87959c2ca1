package com.quavorio.service.streamer;

/**
 * Wraps D-Bus and IPC failures from StreamerService calls.
 */
public class StreamerServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 unless the (message, errorCode) constructor was used.
     */
    private int errorCode;

    /**
     * Constructs an exception.
     */
    public StreamerServiceException() {
    }

    /**
     * Create a new exception with the given message and error code.
     *
     * @param message
     * @param errorCode
     */
    public StreamerServiceException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Create a new exception with the given message and cause.
     *
     * @param message
     * @param cause
     */
    public StreamerServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Used by getService to wrap a connect failure; the message is taken from the cause.
     */
    public StreamerServiceException(Exception e) {
        super(e);
    }

    /**
     * Gets the error code return by the Streamer service, when this exception it
     * is a consequence of an error code response
     *
     * @return The error code of the exception
     */
    public int getErrorCode() {
        return this.errorCode;
    }

}
