/*
 * Checked RecordStoreException subtype that callers can catch apart from the general case; it adds
 * only message constructors.
 */
package zenlelio.rms;

public class RecordStoreFullException extends RecordStoreException {
	private static final long serialVersionUID = 1L;

	public RecordStoreFullException(String message) {
		super(message);
	}

	public RecordStoreFullException() {
		super();
	}
}
