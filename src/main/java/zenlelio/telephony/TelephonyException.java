/*
 * Checked exception for telephony failures, with message, cause, both or no-argument constructors.
 */
package zenlelio.telephony;

public class TelephonyException extends Exception {

	public TelephonyException() {
		super();
	}

	public TelephonyException(String msg, Throwable e) {
		super(msg, e);
	}


	public TelephonyException(String msg) {
		super(msg);
	}


	public TelephonyException(Throwable e) {
		super(e);
	}


}
