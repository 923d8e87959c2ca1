/*
 * Unchecked exception for kona code. Its constructors pass message and cause straight to
 * RuntimeException.
 */
package kona;

public class KonaRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public KonaRuntimeException() {
		super();
	}

	public KonaRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public KonaRuntimeException(String message) {
		super(message);
	}

	public KonaRuntimeException(Throwable cause) {
		super(cause);
	}
}
