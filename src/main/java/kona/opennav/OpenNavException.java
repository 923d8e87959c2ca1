package kona.opennav;

/**
 * Checked exception from OpenNavActivation when the navigation implementation is unavailable or
 * throws during a reflective call. The constructors mirror those of Exception.
 */
public class OpenNavException extends Exception {

	/**
	 * Default no-argument constructor
	 */
	public OpenNavException() {
		super();
	}

	/**
	 * Constructor which takes a string as the parameter which is used to store
	 * the exception message
	 * 
	 * @param msg
	 *            the exception message
	 */
	public OpenNavException(String msg) {
		super(msg);
	}

	/**
	 * Constructor which takes a throwable as the parameter
	 * 
	 * @param throwable
	 */
	public OpenNavException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Constructor which takes a throwable as the parameter and exception
	 * message
	 * 
	 * @param throwable
	 * @param msg
	 *            the exception message
	 */
	public OpenNavException(String msg, Throwable throwable) {
		super(msg, throwable);
	}
}
