package kona.appManager;

/**
 * Exception thrown when a request to destroy the xlet container fails because the xlet container disagrees to be destroyed.
 */
public class XletUnstoppableException extends AppExecutionException {

	/**
	 * Derives from AppExecutionException, so start-failure handlers also catch a refused container
	 * destroy.
	 */
	public XletUnstoppableException() {
	}

	public XletUnstoppableException(String message) {
		super(message);
	}

	private static final long serialVersionUID = 1L;

}
