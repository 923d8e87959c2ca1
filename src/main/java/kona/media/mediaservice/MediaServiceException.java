package kona.media.mediaservice;

/**
 * Failure of a media service call: either a D-Bus or IPC failure given as the cause, or a reply
 * whose result code is not 0, given as the service's description and code.
 */
public class MediaServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The service's result code; 0 when the exception wraps a cause.
	 */
	private int code;

	/**
	 * Wraps a D-Bus or IPC failure.
	 * 
	 * @param cause
	 *            the failure
	 */
	public MediaServiceException(Throwable cause) {
		super(cause);
	}

	/**
	 * A reply of the media service with a result code other than 0.
	 * 
	 * @param description
	 *            the service's description of the error
	 * @param code
	 *            the service's result code
	 */
	public MediaServiceException(String description, int code) {
		super(description);
		this.code = code;
	}

	/**
	 * @return the service's result code, or 0 when the exception wraps a cause
	 */
	public int getCode() {
		return code;
	}
}
