package com.quavorio.rms.manager;

import com.quavorio.logger.SystemLogger;
import com.quavorio.rms.RecordStoreImpl;
import com.quavorio.utils.PlatformUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

import zenlelio.rms.RecordStore;
import zenlelio.rms.RecordStoreException;
import zenlelio.rms.RecordStoreFullException;
import zenlelio.rms.RecordStoreNotFoundException;
import zenlelio.rms.RecordStoreNotOpenException;

/**
 * Keeps each record store of the application as one file in PlatformUtils.getRMSFolder(), named
 * after the store (URL-encoded) with the suffix ".rms". A store may take at most
 * PlatformUtils.recordStoreMaxSize() bytes.
 */
public class FileRecordStoreManager extends RecordStoreManager {

	private static final String SUFFIX = ".rms";
	private static final String ENCODING = "UTF-8";

	/** Null when the platform gave no folder; every store operation then fails. */
	private File folder;
	private int maxSize;
	/** Store name to the RecordStoreImpl last opened under it. */
	private Hashtable openStores = new Hashtable();

	FileRecordStoreManager() {
		init();
	}

	public String getName() {
		return "file";
	}

	/**
	 * Takes the folder and the size limit from PlatformUtils and creates the folder.
	 */
	public synchronized void init() {
		PlatformUtils utils = PlatformUtils.getInstance();
		maxSize = utils.recordStoreMaxSize();
		String path = utils.getRMSFolder();
		if (path == null) {
			SystemLogger.LOGGER.error("No RMS folder");
			folder = null;
			return;
		}
		folder = new File(path);
		if (!folder.isDirectory() && !folder.mkdirs()) {
			SystemLogger.LOGGER.error("Could not create RMS folder " + path);
		}
	}

	public synchronized void deleteRecordStore(String name) throws RecordStoreNotFoundException, RecordStoreException {
		File file = storeFile(name);
		RecordStoreImpl store = (RecordStoreImpl) openStores.get(name);
		if (store != null && store.isOpen()) {
			throw new RecordStoreException("Record store " + name + " is open");
		}
		if (!file.exists()) {
			throw new RecordStoreNotFoundException("Record store " + name + " not found");
		}
		if (!file.delete()) {
			throw new RecordStoreException("Could not delete record store " + name);
		}
		openStores.remove(name);
	}

	public RecordStore openRecordStore(String name, boolean create) throws RecordStoreException {
		return openRecordStore(name, create, 0, false);
	}

	/**
	 * savetime: milliseconds a change may wait before it is saved (0 saves each change at once).
	 * newrs: the store starts anew, empty, even if it exists; it must not be open.
	 */
	public synchronized RecordStore openRecordStore(String name, boolean create, int savetime, boolean newrs)
			throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException {
		File file = storeFile(name);
		RecordStoreImpl store = (RecordStoreImpl) openStores.get(name);
		if (store != null && store.isOpen()) {
			if (newrs) {
				throw new RecordStoreException("Record store " + name + " is open");
			}
			store.reopen();
			return store;
		}
		store = new RecordStoreImpl(this, name, savetime);
		if (file.exists() && !newrs) {
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
				try {
					store.read(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				SystemLogger.LOGGER.error("Could not read record store " + name, e);
				throw new RecordStoreException("Could not read record store " + name);
			}
		} else if (create || newrs) {
			saveChanges(store);
		} else {
			throw new RecordStoreNotFoundException("Record store " + name + " not found");
		}
		openStores.put(name, store);
		return store;
	}

	/**
	 * The folder holds only this application's stores, so vendor and space must be the
	 * application's own (xlet.vendor and xlet.name); the store must exist.
	 */
	public RecordStore openRecordStore(String name, String vendor, String space) throws RecordStoreException,
			RecordStoreNotFoundException {
		PlatformUtils utils = PlatformUtils.getInstance();
		if (!vendor.equals(utils.getAppVendor()) || !space.equals(utils.getAppName())) {
			throw new RecordStoreNotFoundException("Record store " + name + " of " + vendor + "/" + space
					+ " not found");
		}
		return openRecordStore(name, false);
	}

	/**
	 * Returns the names of the stores in the folder, or null when there are none.
	 */
	public String[] listRecordStores() {
		if (folder == null) {
			return null;
		}
		String[] files = folder.list();
		if (files == null) {
			return null;
		}
		ArrayList names = new ArrayList();
		for (int i = 0; i < files.length; i++) {
			if (files[i].endsWith(SUFFIX)) {
				try {
					names.add(URLDecoder.decode(files[i].substring(0, files[i].length() - SUFFIX.length()), ENCODING));
				} catch (UnsupportedEncodingException e) {
					SystemLogger.LOGGER.error("Could not decode record store file " + files[i], e);
				}
			}
		}
		if (names.isEmpty()) {
			return null;
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * Writes the store to its file.
	 */
	public void saveChanges(RecordStoreImpl recordstore) throws RecordStoreNotOpenException, RecordStoreException {
		File file = storeFile(recordstore.getName());
		try {
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			try {
				recordstore.write(out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			SystemLogger.LOGGER.error("Could not write record store " + file, e);
			throw new RecordStoreException("Could not write record store " + file.getName());
		}
	}

	public int getSizeAvailable(RecordStoreImpl recordstoreimpl) {
		return Math.max(0, maxSize - recordstoreimpl.storeSize());
	}

	/**
	 * Deletes the files of all the application's stores. Stores open at the time keep their
	 * records and write them back at their next save.
	 */
	public synchronized void deleteStores() {
		String[] names = listRecordStores();
		for (int i = 0; names != null && i < names.length; i++) {
			try {
				storeFile(names[i]).delete();
			} catch (RecordStoreException e) {
				SystemLogger.LOGGER.error("Could not delete record store " + names[i], e);
			}
		}
		openStores.clear();
	}

	private File storeFile(String name) throws RecordStoreException {
		if (folder == null) {
			throw new RecordStoreException("No RMS folder");
		}
		try {
			return new File(folder, URLEncoder.encode(name, ENCODING) + SUFFIX);
		} catch (UnsupportedEncodingException e) {
			throw new RecordStoreException(e.getMessage());
		}
	}
}
