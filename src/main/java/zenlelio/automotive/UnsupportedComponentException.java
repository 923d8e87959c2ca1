/*
 * Checked exception declared by ComponentManager.getComponent, offering the four standard
 * Throwable constructor forms.
 */
package zenlelio.automotive;

public class UnsupportedComponentException extends Exception {

	/**
	 * Fixed serial version, as Throwable is Serializable.
	 */
	private static final long serialVersionUID = 1L;

	public UnsupportedComponentException() {
		super();
	}

	public UnsupportedComponentException(String message, Throwable cause) {
		super(message, cause);
	}

	public UnsupportedComponentException(String message) {
		super(message);
	}

	public UnsupportedComponentException(Throwable cause) {
		super(cause);
	}
}
