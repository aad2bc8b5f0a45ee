package util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

/**
 * Static helpers for closing streams, sleeping, loading images and turning numbers into digit
 * codes.
 */
public final class MiscUtil {

	/**
	 * Closes a DataInputStream
	 * @param dis
	 */
	public static final void closeStream(DataInputStream dis) {
		// Null is allowed, and a failing close is ignored, so this can run in cleanup paths.
		try {
			if (dis != null) {
				dis.close();
			}
		} catch (Exception localException) {}
	}

	/**
	 * Closes a DataOutputStream
	 * @param dos
	 */
	public static final void closeStream(DataOutputStream dos) {
		try {
			if (dos != null) {
				dos.close();
			}
		} catch (Exception localException) {}
	}

	/**
	 * Closes a ByteArrayOutputStream
	 * @param bos
	 */
	public static final void closeStream(ByteArrayOutputStream bos) {
		try {
			if (bos != null) {
				bos.close();
			}
		} catch (Exception localException) {}
	}

	/**
	 * Closes multiple streams
	 * @param byos
	 * @param dos
	 */
	public static final void closeStreams(ByteArrayOutputStream byos,
										  DataOutputStream dos) {
		// ByteArrayOutputStream.close has no effect, so closing it first does not stop later
		// writes into it.
		closeStream(byos);
		closeStream(dos);
	}

	/**
	 * Sleeps for the specified amount of time
	 * @param time
	 */
	public static final void sleep(long time) {
		// An interrupt ends the sleep early and is not reported.
		try {
			Thread.sleep(time);
		} catch (Exception localException) {}
	}

	/**
	 * Loads an image from a given path
	 * @param img
	 */
	public static final Image loadImage(String img) {
		// Returns null when the image cannot be created; the path that failed is printed.
		Image res = null;
		try {
			res = Image.createImage(img);
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println(img);
		}
		return res;
	}

	/**
	 * Converts a long into an array of its decimal digits; a leading
	 * minus sign becomes 19
	 * @param number
	 */
	public static final byte[] toDigitBytes(long number) {
		// Each char minus '0' gives its digit, and '-' gives -3, which becomes 19. Example: -42
		// gives {19, 4, 2}.
		char[] chars = String.valueOf(number).toCharArray();
		byte[] bytes = new byte[chars.length];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (chars[i] - '0');
			// This runs on every pass, but only the first byte can hold a minus sign.
			if (bytes[0] == -3) {
				bytes[0] = 19;
			}
		}
		return bytes;
	}

	/**
	 * Encodes a string of numbers into bytes
	 * @param s
	 */
	public static final byte[] encodeNumericString(String s) {
		char[] chars = s.toCharArray();
		byte[] bytes = new byte[chars.length];
		for (int i = 0; i < bytes.length; i++) {
			// There is one byte per input char; a char not matched below leaves its byte at 0.
			if ((chars[i] >= '0') && (chars[i] <= '9')) {
				bytes[i] = (byte) (chars[i] - '0');
			} else if (chars[i] == '*') {
				bytes[i] = 17;
			} else if (chars[i] == ',') {
				bytes[i] = 13;
			} else if (chars[i] == ':') {
				bytes[i] = 14;
			} else if (chars[i] == 20159) {
				bytes[i] = 12;
			} else if (chars[i] == 19975) {
				bytes[i] = 11;
			}
		}
		return bytes;
	}
}
