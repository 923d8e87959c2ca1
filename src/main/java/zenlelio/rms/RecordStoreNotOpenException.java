/*
 * Checked RecordStoreException subtype that callers can catch separately from the base type; it
 * adds only the message and no-argument constructors.
 */
package zenlelio.rms;

public class RecordStoreNotOpenException extends RecordStoreException {
	private static final long serialVersionUID = 1L;

	public RecordStoreNotOpenException(String message) {
		super(message);
	}

	public RecordStoreNotOpenException() {
		super();
	}
}
