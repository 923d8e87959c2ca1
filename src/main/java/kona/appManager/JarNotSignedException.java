package kona.appManager;

/**
 * Thrown when a jar has no valid signatures.
 */
public class JarNotSignedException extends AppFileException {

	private static final long serialVersionUID = 1L;

	/**
	 * Derives from AppFileException, so file-error handlers also catch unsigned JARs.
	 */
	public JarNotSignedException() {
	}

	public JarNotSignedException(String message) {
		super(message);
	}
}
