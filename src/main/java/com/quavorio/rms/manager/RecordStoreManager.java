/*
 * Abstract contract for record store storage: opening, listing, deleting and saving named record
 * stores, plus sizing, setup and bulk removal. One shared instance is handed out by
 * getDefaultManager, which creates the file-backed implementation on first use; callers then work
 * only through the abstract methods.
 */
package com.quavorio.rms.manager;

import com.quavorio.rms.RecordStoreImpl;

import zenlelio.rms.RecordStore;
import zenlelio.rms.RecordStoreException;
import zenlelio.rms.RecordStoreFullException;
import zenlelio.rms.RecordStoreNotFoundException;
import zenlelio.rms.RecordStoreNotOpenException;

public abstract class RecordStoreManager {

    /**
     * Package-private, so only classes in this package can extend it.
     */
    RecordStoreManager() {
    }

    /**
     * Lazily creates the shared FileRecordStoreManager on the first call, and later calls return
     * that same object.
     */
    public static RecordStoreManager getDefaultManager() {
        if (recordStoreManager == null) {
            recordStoreManager = new FileRecordStoreManager();
        }
        return recordStoreManager;
    }

    public abstract String getName();

    public abstract void deleteRecordStore(String name) throws RecordStoreNotFoundException, RecordStoreException;

    public abstract RecordStore openRecordStore(String name, boolean create) throws RecordStoreException;

    public abstract RecordStore openRecordStore(String name, boolean create, int savetime, boolean newrs) throws RecordStoreException,
            RecordStoreFullException, RecordStoreNotFoundException;

    public abstract RecordStore openRecordStore(String name, String vendor, String space) throws RecordStoreException,
            RecordStoreNotFoundException;

    public abstract String[] listRecordStores();

    public abstract void saveChanges(RecordStoreImpl recordstore) throws RecordStoreNotOpenException, RecordStoreException;

    public abstract int getSizeAvailable(RecordStoreImpl recordstoreimpl);

    public abstract void init();

    public abstract void deleteStores();

    private static RecordStoreManager recordStoreManager;
}
