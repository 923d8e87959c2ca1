/*
 * Checked exception carrying an optional message and cause through the four standard Exception
 * constructor forms.
 */
package kona.network;

public class NetConfigException extends Exception {
	private static final long serialVersionUID = 1L;

	public NetConfigException() {
		super();
	}

	public NetConfigException(String s) {
		super(s);
	}

	public NetConfigException(java.lang.Throwable ex) {
		super(ex);
	}

	public NetConfigException(String s, java.lang.Throwable ex) {
		super(s, ex);
	}
}
