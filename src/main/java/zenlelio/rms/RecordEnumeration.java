package zenlelio.rms;

/**
 * Walks the records of a store that a RecordFilter accepts, in the order a RecordComparator gives.
 */
public interface RecordEnumeration {

	/**
	 * Returns the number of records the enumeration holds.
	 */
	int numRecords();

	boolean hasNextElement();

	/**
	 * Returns the id of the next record; RecordStoreException when there is none left.
	 */
	int nextRecordId() throws RecordStoreException;

	/**
	 * Returns a copy of the next record's data.
	 */
	byte[] nextRecord() throws RecordStoreNotOpenException, RecordStoreException;

	/**
	 * Goes back to the first record.
	 */
	void reset();

	/**
	 * Frees the enumeration; it cannot be used afterwards.
	 */
	void destroy();
}
