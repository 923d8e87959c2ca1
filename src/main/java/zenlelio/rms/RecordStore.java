package zenlelio.rms;

import com.quavorio.rms.manager.RecordStoreManager;

/**
 * A named store of records that an application keeps across runs. Each record is a byte array
 * with an id; ids start at 1 and are never reused within a store. The static methods go through
 * the default RecordStoreManager.
 */
public abstract class RecordStore {

	protected RecordStore() {
	}

	/**
	 * Opens the store of this name, creating it first if create is true. Opening a store that is
	 * already open returns the same instance, which then needs one more closeRecordStore.
	 */
	public static RecordStore openRecordStore(String name, boolean create) throws RecordStoreException,
			RecordStoreFullException, RecordStoreNotFoundException {
		return RecordStoreManager.getDefaultManager().openRecordStore(name, create);
	}

	/**
	 * Deletes the store of this name; it must not be open.
	 */
	public static void deleteRecordStore(String name) throws RecordStoreException, RecordStoreNotFoundException {
		RecordStoreManager.getDefaultManager().deleteRecordStore(name);
	}

	/**
	 * Returns the names of the application's stores, or null when there are none.
	 */
	public static String[] listRecordStores() {
		return RecordStoreManager.getDefaultManager().listRecordStores();
	}

	/**
	 * Adds a record holding numBytes of data from offset and returns its id.
	 */
	public abstract int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreNotOpenException,
			RecordStoreException, RecordStoreFullException;

	/**
	 * Returns a copy of the record's data, or null for an empty record.
	 */
	public abstract byte[] getRecord(int recordId) throws RecordStoreNotOpenException, RecordStoreException;

	public abstract void setRecord(int recordId, byte[] newData, int offset, int numBytes)
			throws RecordStoreNotOpenException, RecordStoreException, RecordStoreFullException;

	public abstract void deleteRecord(int recordId) throws RecordStoreNotOpenException, RecordStoreException;

	public abstract int getNumRecords() throws RecordStoreNotOpenException;

	public abstract String getName() throws RecordStoreNotOpenException;

	/**
	 * Returns the number of bytes the store takes.
	 */
	public abstract int getSize() throws RecordStoreNotOpenException;

	/**
	 * Returns the number of bytes the store may still grow by.
	 */
	public abstract int getSizeAvailable() throws RecordStoreNotOpenException;

	/**
	 * Returns an enumeration of the records the filter accepts (all when null), ordered by the
	 * comparator (by id when null). With keepUpdated the enumeration follows later changes.
	 */
	public abstract RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator,
			boolean keepUpdated) throws RecordStoreNotOpenException;

	/**
	 * Closes one open of the store; the last close saves it.
	 */
	public abstract void closeRecordStore() throws RecordStoreNotOpenException, RecordStoreException;
}
