package kona.appManager;

/**
 * Thrown when JAR file of the Xlet cannot be extracted due to wrong signature or due to different/invalid uuid.
 */
public class XletPackageException extends AppFileException {

	private static final long serialVersionUID = 1L;

	/**
	 * Derives from AppFileException, so file-error handlers also catch signature or uuid
	 * mismatches.
	 */
	public XletPackageException() {
	}

	public XletPackageException(String message) {
		super(message);
	}
}
