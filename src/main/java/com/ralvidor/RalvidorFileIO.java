package com.ralvidor;

import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** Numbered save slots, each a record store holding one record. */
public class RalvidorFileIO {

	/**
	 * Slot 1 is the record store named "1".
	 */
	private static String name(int slot) {
		return Integer.toString(slot);
	}

	public void save(int slot, byte[] data, int offset, int length) throws IOException {
		try {
			RecordStore store = RecordStore.openRecordStore(name(slot), true);
			// Record ids start at 1, so the first record added is the one later overwritten and
			// read back.
			if (store.getNumRecords() == 0)
				store.addRecord(data, offset, length);
			else
				store.setRecord(1, data, offset, length);
			store.closeRecordStore();
		} catch (RecordStoreException e) {
			throw new IOException(e.toString());
		}
	}

	/**
	 * Returns the number of bytes read, or -1 when the slot is empty or does not fit in data.
	 */
	public int load(int slot, byte[] data, int offset) {
		try {
			RecordStore store = RecordStore.openRecordStore(name(slot), false);
			try {
				return store.getRecord(1, data, offset);
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			// A missing store, or a record longer than the room after offset, both end here.
			return -1;
		}
	}

	public boolean exists(int slot) {
		// listRecordStores gives null when the MIDlet has no stores.
		String[] names = RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; i++)
			if (names[i].equals(name(slot)))
				return true;
		return false;
	}

	public void delete(int slot) {
		try {
			// Deleting an empty slot is ignored.
			RecordStore.deleteRecordStore(name(slot));
		} catch (RecordStoreException e) {
		}
	}
}
