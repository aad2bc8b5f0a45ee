package util;

import javax.microedition.rms.RecordStoreException;

/**
 * One named record store of the phone, opened once and then read and written by record id.
 */
public final class RecordStore {
	private String name;
	private javax.microedition.rms.RecordStore store;

	public RecordStore(String name) {
		this.name = name;
	}

	public final boolean exists() {
		String[] names = javax.microedition.rms.RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates the store when it is missing. A failure is printed and leaves the store closed.
	 */
	public final void open() {
		try {
			store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Replaces the record, or adds it when the store has not reached that id yet.
	 */
	public final void write(int recordId, byte[] data) throws RecordStoreException {
		if (recordId < store.getNextRecordID()) {
			store.setRecord(recordId, data, 0, data.length);
		} else {
			store.addRecord(data, 0, data.length);
		}
	}

	/**
	 * Returns null when there is no such record.
	 */
	public final byte[] read(int recordId) {
		try {
			return store.getRecord(recordId);
		} catch (Exception ex) {
			return null;
		}
	}
}
