/*
 * Holds an array of record ids chosen by the store's select, plus a cursor into it. A kept-updated
 * enumeration checks the store's change count on each call that goes through update, and selects
 * again when the count has moved. After destroy, store and ids are null, so any later call that
 * goes through update throws IllegalStateException.
 */
package com.quavorio.rms;

import zenlelio.rms.RecordComparator;
import zenlelio.rms.RecordEnumeration;
import zenlelio.rms.RecordFilter;
import zenlelio.rms.RecordStoreException;
import zenlelio.rms.RecordStoreNotOpenException;

/**
 * Enumeration over the ids a RecordStoreImpl selects. When kept updated it selects again after
 * each change of the store and goes on after the record it returned last.
 */
class RecordEnumerationImpl implements RecordEnumeration {

	private RecordStoreImpl store;
	private final RecordFilter filter;
	private final RecordComparator comparator;
	private final boolean keepUpdated;
	private int[] ids;
	private int index;
	/**
	 * -1 stands for no record returned yet; reset sets it back.
	 */
	private int lastId = -1;
	/**
	 * The store's change count at the last rebuild; update rebuilds only when the store's count
	 * differs from it.
	 */
	private int seenChangeCount;

	RecordEnumerationImpl(RecordStoreImpl store, RecordFilter filter, RecordComparator comparator,
			boolean keepUpdated) {
		this.store = store;
		this.filter = filter;
		this.comparator = comparator;
		this.keepUpdated = keepUpdated;
		rebuild();
	}

	public synchronized int numRecords() {
		update();
		return ids.length;
	}

	public synchronized boolean hasNextElement() {
		update();
		return index < ids.length;
	}

	public synchronized int nextRecordId() throws RecordStoreException {
		update();
		if (index >= ids.length) {
			throw new RecordStoreException("No next record");
		}
		// Remembered so that a rebuild in update can carry on just after this id.
		lastId = ids[index++];
		return lastId;
	}

	public byte[] nextRecord() throws RecordStoreNotOpenException, RecordStoreException {
		return store.getRecord(nextRecordId());
	}

	public synchronized void reset() {
		// Updating first means a reset after changes starts over the freshly selected ids.
		update();
		index = 0;
		lastId = -1;
	}

	public synchronized void destroy() {
		store = null;
		ids = null;
	}

	private void update() {
		if (store == null) {
			throw new IllegalStateException("Enumeration destroyed");
		}
		if (keepUpdated && store.getChangeCount() != seenChangeCount) {
			rebuild();
			for (int i = 0; i < ids.length; i++) {
				if (ids[i] == lastId) {
					// Example: ids {3,5,7} with 5 returned last (index 2). After record 3 is
					// deleted, the ids become {5,7}, 5 is found at position 1, and index becomes
					// 2, so 7 comes next.
					index = i + 1;
					return;
				}
			}
			// When the last id is gone, the old position is kept but cut to the new length, so
			// that ids[index] is never read past the end. Example: index 3 and two ids left gives
			// index 2.
			index = Math.min(index, ids.length);
		}
	}

	private void rebuild() {
		seenChangeCount = store.getChangeCount();
		ids = store.select(filter, comparator);
	}
}
