/*
 * Checks that a first load with no Water store writes record 1 of 17 bytes, and that a saved
 * progress value and sound flag come back on the next load. It also checks that a missing record
 * reads as null.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import lifeVenture.main.Host;
import util.RecordStore;

@RunWith(Host.class)
public class GameSaveTest {

	@Test
	public void theFirstStartWritesRecordOneAndALaterStartReadsItBack() throws Exception {
		assertFalse(new RecordStore("Water").exists());
		GameSave.loadOrCreate();
		javax.microedition.rms.RecordStore water = javax.microedition.rms.RecordStore.openRecordStore("Water", false);
		byte[] record = water.getRecord(1);
		assertEquals(17, record.length);
		assertEquals(1, record[0]);
		assertEquals(0, record[16]);

		GameSave.progress[3] = 7;
		GameSave.soundOn = true;
		GameSave.save();
		GameSave.progress[3] = 0;
		GameSave.soundOn = false;
		GameSave.loadOrCreate();
		assertEquals(7, GameSave.progress[3]);
		assertTrue(GameSave.soundOn);
		// Saving replaces record 1, whose id is below the store's next id, so no second record
		// appears.
		assertEquals(1, water.getNumRecords());
	}

	@Test
	public void aRecordThatIsNotThereReadsAsNull() {
		RecordStore store = new RecordStore("Empty");
		store.open();
		assertTrue(store.exists());
		assertNull(store.read(1));
	}
}
