/*
 * Holds the player's progress and sound flag as static fields and persists them as record 1 of the
 * "Water" record store: sixteen progress bytes followed by one boolean. loadOrCreate is the entry
 * point; on first run it writes the defaults, and in every case it then reads the record back into
 * the fields. The class initializer also fills GameScreen.targets, and the class offers a
 * random-range helper and the board reset.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import util.RecordStore;

public final class GameSave {
	public static String prefix = "";
	public static int slot = 0;
	public static int stage = 1;
	public static String[] fileNames;
	public static String keys[];
	public static String texts[];
	public static Random random = new Random(System.currentTimeMillis());
	private static RecordStore store = new RecordStore("Water");
	public static boolean soundOn = false;

	static {
		// Paired by index into GameScreen.targets, e.g. targets[4] is {1000, 100}; both arrays
		// must keep the same length.
		short requirements[] = { 100, 100, 300, 200, 1000, 3000, 3000 };
		short requiredProductsNum[] = { 20, 10, 30, 40, 100, 80, 500 };
		GameScreen.targets = new int[requirements.length][];
		for (int i = 0; i < requirements.length; i++) {
			GameScreen.targets[i] = new int[] { requirements[i], requiredProductsNum[i] };
		}
	}

	/**
	 * Written and read with writeByte and readByte, so each entry must fit in -128..127 to come
	 * back unchanged.
	 */
	public static int progress[] = { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Resets the field's lists and deals the next board only when its enemies, shots and effects
	 * are all gone. Always returns false.
	 */
	public static final boolean resetIfEmpty() {
		if (GameScreen.field.enemies.size() <= 0 && GameScreen.field.shots.size() <= 0 && GameScreen.field.effects.size() <= 0) {
			GameScreen.field.resetLists();
			GameManager.instance.gameScreen.start();
		}
		return false;
	}

	/**
	 * Inclusive range: min 2 and max 5 give 2 + |n| % 4, so 2..5. max must be at least min,
	 * because max == min - 1 divides by zero.
	 */
	public static final int randomInt(int min, int max) {
		return min + Math.abs(random.nextInt()) % (max - min + 1);
	}

	public static final void loadOrCreate() {
		if (!store.exists()) {
			store.open();
			save();
		} else {
			store.open();
		}
		load();
	}

	public static final void save() {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream dataStream = new DataOutputStream(byteStream);
		try {
			for (int i = 0; i < progress.length; i++) {
				dataStream.writeByte(progress[i]);
			}
			dataStream.writeBoolean(soundOn);
			store.write(1, byteStream.toByteArray());
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			util.MiscUtil.closeStreams(byteStream, dataStream);
		}
	}

	public static final void load() {
		byte[] data = store.read(1);
		// Without record 1 the fields keep their values; a record that ends early throws from
		// readByte or readBoolean, leaving only the fields read so far updated.
		if (data != null) {
			ByteArrayInputStream byteInputStream = new ByteArrayInputStream(data);
			DataInputStream dataInputStream = new DataInputStream(byteInputStream);
			try {
				for (int i = 0; i < progress.length; i++) {
					progress[i] = dataInputStream.readByte();
				}
				soundOn = dataInputStream.readBoolean();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
}
