/*
 * Checked exception distinct from java.lang.UnsupportedOperationException, so callers must catch
 * or declare it.
 */
package zenlelio.automotive;

public class UnsupportedOperationException extends Exception {	
	private static final long serialVersionUID = 1L;

	public UnsupportedOperationException() {
		super();
	}
	
	/**
	 * The message reads "Component: <component>, Operation <operation>".
	 */
	public UnsupportedOperationException(String component,String operation){
		// A null component or operation is appended as the text null, so a null operation ends the
		// message with Operation null.
		super(new StringBuffer().append("Component: ").append(component).append(", Operation ").append(operation).toString());
	}
	
	public UnsupportedOperationException(Throwable theCause) {
		super(theCause);		
	}
}
