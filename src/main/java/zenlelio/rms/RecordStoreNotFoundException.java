package zenlelio.rms;

/**
 * Thrown when a record store that does not exist is opened without create, or deleted.
 */
public class RecordStoreNotFoundException extends RecordStoreException {
	private static final long serialVersionUID = 1L;

	public RecordStoreNotFoundException(String message) {
		super(message);
	}

	public RecordStoreNotFoundException() {
		super();
	}
}
