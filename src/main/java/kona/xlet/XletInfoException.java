/*
 * Checked exception with optional message and cause, raised when xlet information cannot be
 * obtained.
 */
package kona.xlet;

public class XletInfoException extends Exception {

    /**
     * Fixed serial version, as Throwable is Serializable.
     */
    private static final long serialVersionUID = 1L;
    
    public XletInfoException() {
        super();
    }
     
    public XletInfoException( String message ) {
        super( message );
    }
    
    public XletInfoException( Throwable throwable ) {
        super( throwable );
    }
    
    public XletInfoException( String message, Throwable throwable ) {
        super( message, throwable );
    }
    
}
