package kona.appManager;

/**
 * Thrown when, requested app does not exist. JAR file of the Xlet cannot be accessed. Invalid Config.xml or XLET not defined in Config.xml.
 */
public class AppNotFoundException extends AppFileException {

	private static final long serialVersionUID = 1L;

	/**
	 * Derives from AppFileException, so file-error handlers also catch a missing app.
	 */
	public AppNotFoundException() {
	}

	public AppNotFoundException(String message) {
		super(message);
	}
}
