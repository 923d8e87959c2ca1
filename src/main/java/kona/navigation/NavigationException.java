/*
 * Checked exception that Navigation's unsupported operations throw, built from a message, a cause,
 * both, or neither.
 */
package kona.navigation;

public class NavigationException extends Exception {
	private static final long serialVersionUID = 1L;

	public NavigationException() {
		super();
	}

	public NavigationException(String s) {
		super(s);
	}

	public NavigationException(java.lang.Throwable ex) {
		super(ex);
	}

	public NavigationException(String s, java.lang.Throwable ex) {
		super(s, ex);
	}
}
