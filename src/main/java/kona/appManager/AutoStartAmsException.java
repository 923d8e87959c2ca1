package kona.appManager;

/**
 * Thrown when unable to enable autostart for associated application id.
 */
public class AutoStartAmsException extends AppExecutionException {

	/**
	 * Derives from AppExecutionException, so start-failure handlers also catch autostart errors.
	 */
	public AutoStartAmsException() {
	}

	public AutoStartAmsException(String message) {
		super(message);
	}

	private static final long serialVersionUID = 1L;

}
