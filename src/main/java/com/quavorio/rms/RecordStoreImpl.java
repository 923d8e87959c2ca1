package com.quavorio.rms;

import com.quavorio.rms.manager.RecordStoreManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import zenlelio.rms.RecordComparator;
import zenlelio.rms.RecordEnumeration;
import zenlelio.rms.RecordFilter;
import zenlelio.rms.RecordStore;
import zenlelio.rms.RecordStoreException;
import zenlelio.rms.RecordStoreFullException;
import zenlelio.rms.RecordStoreNotOpenException;

/**
 * A record store held in memory while it is open. Its manager loads it with read and keeps it
 * with write. Each change is saved through the manager at once, or, when the store was opened
 * with a save time, once that many milliseconds have passed since the last save; the last close
 * saves what is left.
 */
public class RecordStoreImpl extends RecordStore {

	/** Bytes the store takes besides its records: next id and record count. */
	private static final int HEADER_SIZE = 8;
	/** Bytes each record takes besides its data: id and length. */
	private static final int RECORD_HEADER_SIZE = 8;

	private final RecordStoreManager manager;
	private final String name;
	private final int saveTime;
	/** Integer id to byte[] data, in id order. */
	private TreeMap records = new TreeMap();
	private int nextRecordId = 1;
	private int openCount = 1;
	private boolean changed;
	private long lastSaved;
	/** Counts changes, so enumerations kept updated see that they must rebuild. */
	private int changeCount;

	public RecordStoreImpl(RecordStoreManager manager, String name, int saveTime) {
		this.manager = manager;
		this.name = name;
		this.saveTime = saveTime;
		this.lastSaved = System.currentTimeMillis();
	}

	/**
	 * Loads the records that write kept.
	 */
	public synchronized void read(DataInputStream in) throws IOException {
		nextRecordId = in.readInt();
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			int id = in.readInt();
			byte[] data = new byte[in.readInt()];
			in.readFully(data);
			records.put(new Integer(id), data);
		}
	}

	public synchronized void write(DataOutputStream out) throws IOException {
		out.writeInt(nextRecordId);
		out.writeInt(records.size());
		for (Iterator it = records.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			byte[] data = (byte[]) entry.getValue();
			out.writeInt(((Integer) entry.getKey()).intValue());
			out.writeInt(data.length);
			out.write(data);
		}
	}

	public synchronized boolean isOpen() {
		return openCount > 0;
	}

	/**
	 * Counts one more open of a store that is open already.
	 */
	public synchronized void reopen() {
		openCount++;
	}

	/**
	 * Returns the bytes the store takes, as write keeps it.
	 */
	public synchronized int storeSize() {
		int size = HEADER_SIZE;
		for (Iterator it = records.values().iterator(); it.hasNext();) {
			size += RECORD_HEADER_SIZE + ((byte[]) it.next()).length;
		}
		return size;
	}

	public synchronized int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreNotOpenException,
			RecordStoreException, RecordStoreFullException {
		checkOpen();
		if (RECORD_HEADER_SIZE + numBytes > manager.getSizeAvailable(this)) {
			throw new RecordStoreFullException("Record store " + name + " is full");
		}
		int id = nextRecordId++;
		records.put(new Integer(id), copy(data, offset, numBytes));
		changed();
		return id;
	}

	public synchronized byte[] getRecord(int recordId) throws RecordStoreNotOpenException, RecordStoreException {
		checkOpen();
		byte[] data = record(recordId);
		if (data.length == 0) {
			return null;
		}
		return copy(data, 0, data.length);
	}

	public synchronized void setRecord(int recordId, byte[] newData, int offset, int numBytes)
			throws RecordStoreNotOpenException, RecordStoreException, RecordStoreFullException {
		checkOpen();
		byte[] old = record(recordId);
		if (numBytes - old.length > manager.getSizeAvailable(this)) {
			throw new RecordStoreFullException("Record store " + name + " is full");
		}
		records.put(new Integer(recordId), copy(newData, offset, numBytes));
		changed();
	}

	public synchronized void deleteRecord(int recordId) throws RecordStoreNotOpenException, RecordStoreException {
		checkOpen();
		record(recordId);
		records.remove(new Integer(recordId));
		changed();
	}

	public synchronized int getNumRecords() throws RecordStoreNotOpenException {
		checkOpen();
		return records.size();
	}

	public synchronized String getName() throws RecordStoreNotOpenException {
		checkOpen();
		return name;
	}

	public synchronized int getSize() throws RecordStoreNotOpenException {
		checkOpen();
		return storeSize();
	}

	public synchronized int getSizeAvailable() throws RecordStoreNotOpenException {
		checkOpen();
		return manager.getSizeAvailable(this);
	}

	public synchronized RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator,
			boolean keepUpdated) throws RecordStoreNotOpenException {
		checkOpen();
		return new RecordEnumerationImpl(this, filter, comparator, keepUpdated);
	}

	public synchronized void closeRecordStore() throws RecordStoreNotOpenException, RecordStoreException {
		checkOpen();
		if (openCount == 1 && changed) {
			save();
		}
		openCount--;
	}

	/**
	 * Returns the ids of the records the filter accepts, ordered by the comparator, or by id.
	 */
	synchronized int[] select(RecordFilter filter, final RecordComparator comparator) {
		ArrayList selected = new ArrayList();
		for (Iterator it = records.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (filter == null || filter.matches((byte[]) entry.getValue())) {
				selected.add(entry);
			}
		}
		if (comparator != null) {
			Collections.sort(selected, new Comparator() {
				public int compare(Object o1, Object o2) {
					return comparator.compare((byte[]) ((Map.Entry) o1).getValue(),
							(byte[]) ((Map.Entry) o2).getValue());
				}
			});
		}
		int[] ids = new int[selected.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ((Integer) ((Map.Entry) selected.get(i)).getKey()).intValue();
		}
		return ids;
	}

	synchronized int getChangeCount() {
		return changeCount;
	}

	private void checkOpen() throws RecordStoreNotOpenException {
		if (openCount <= 0) {
			throw new RecordStoreNotOpenException("Record store " + name + " is not open");
		}
	}

	private byte[] record(int recordId) throws RecordStoreException {
		byte[] data = (byte[]) records.get(new Integer(recordId));
		if (data == null) {
			throw new RecordStoreException("Invalid record id " + recordId);
		}
		return data;
	}

	private void changed() throws RecordStoreException {
		changeCount++;
		changed = true;
		if (saveTime <= 0 || System.currentTimeMillis() - lastSaved >= saveTime) {
			save();
		}
	}

	private void save() throws RecordStoreException {
		manager.saveChanges(this);
		changed = false;
		lastSaved = System.currentTimeMillis();
	}

	private static byte[] copy(byte[] data, int offset, int numBytes) {
		byte[] result = new byte[numBytes];
		if (numBytes > 0) {
			System.arraycopy(data, offset, result, 0, numBytes);
		}
		return result;
	}
}
