package kona.appManager;

/**
 * Thrown when an error occurs during an uninstall request on the app.
 */
public class UninstallErrorException extends AppExecutionException {

	/**
	 * Derives from AppExecutionException, so start-failure handlers also catch uninstall errors.
	 */
	public UninstallErrorException() {
	}

	public UninstallErrorException(String message) {
		super(message);
	}

	private static final long serialVersionUID = 1L;

}
