package kona.appManager;

/**
 * Thrown when JAR file of the Xlet cannot be accessed.
 */
public class JarNotFoundException extends AppFileException {

	private static final long serialVersionUID = 1L;

	/**
	 * Derives from AppFileException, so file-error handlers also catch an unreachable JAR.
	 */
	public JarNotFoundException() {
	}

	public JarNotFoundException(String message) {
		super(message);
	}
}
