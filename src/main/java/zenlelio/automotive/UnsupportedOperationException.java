package zenlelio.automotive;

/**
 * Checked exception that shadows java.lang.UnsupportedOperationException for code in this package.
 */
public class UnsupportedOperationException extends Exception {	
	private static final long serialVersionUID = 1L;

	public UnsupportedOperationException() {
		super();
	}
	
	/**
	 * The message reads "Component: <str1>, Operation <str2>".
	 */
	public UnsupportedOperationException(String str1,String str2){
		super(new StringBuffer().append("Component: ").append(str1).append(", Operation ").append(str2).toString());
	}
	
	public UnsupportedOperationException(Throwable theCause) {
		super(theCause);		
	}
}
