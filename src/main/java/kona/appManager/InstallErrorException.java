package kona.appManager;

/**
 * Thrown when an error occurs during an install request on the app.
 */
public class InstallErrorException extends AppExecutionException {

	/**
	 * Derives from AppExecutionException, not AppFileException, even though it concerns install.
	 */
	public InstallErrorException() {
	}

	public InstallErrorException(String message) {
		super(message);
	}

	private static final long serialVersionUID = 1L;

}
