package kona.appManager;

/**
 * Exception to be thrown when an attempt to start an app, which is not enabled in the DRM file is done.
 */
public class AppNotListedInDrmException extends AppExecutionException {

	/**
	 * Derives from AppExecutionException, so start-failure handlers also catch DRM refusals.
	 */
	public AppNotListedInDrmException() {
	}

	public AppNotListedInDrmException(String message) {
		super(message);
	}
	
	private static final long serialVersionUID = 1L;
}
