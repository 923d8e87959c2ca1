/*
 * Checked exception for call session failures, with constructors for a message, a cause, both, or
 * neither.
 */
package zenlelio.telephony;

public class CallSessionException extends Exception {

    public CallSessionException() {

    }

    public CallSessionException(String msg, Throwable e) {
        super(msg, e);
    }


    public CallSessionException(String msg) {
        super(msg);
    }


    public CallSessionException(Throwable e) {
        super(e);
    }

}
