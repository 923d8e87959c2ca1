/*
 * Checked base exception for record store failures, with or without a message.
 */
package zenlelio.rms;

public class RecordStoreException extends Exception {
	private static final long serialVersionUID = 1L;

	public RecordStoreException(String message) {
		super(message);
	}

	public RecordStoreException() {
		super();
	}
}
