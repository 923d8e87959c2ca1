package kona.appManager;

/**
 * Exception thrown when DRM vin_start and vin_end is invalid.
 */
public class DrmVinException extends AppExecutionException {

	/**
	 * Derives from AppExecutionException, so start-failure handlers catch VIN-range DRM failures.
	 */
	public DrmVinException() {
	}

	public DrmVinException(String message) {
		super(message);
	}

	private static final long serialVersionUID = 1L;
}
