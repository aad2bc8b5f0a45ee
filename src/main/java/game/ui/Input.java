package game.ui;

import javax.microedition.lcdui.Font;

/**
 * Key state as bits: 1 up, 2 down, 4 left, 8 right, 65536 fire, 131072 left soft key, 262144
 * right soft key. update() runs before each game update; a press is kept until then, so one
 * released in between is still seen. The font metrics all come from one font.
 */
public final class Input {
	public static Font font = Font.getDefaultFont();
	public static int charWidth = font.charWidth('\u4e2d');
	public static int fontHeight = font.getHeight();
	public static int lineHeight = font.getHeight();
	public static int fontOffsetY = font.getHeight() / 2;

	private static int down, fresh, held, pressed;
	private static boolean pointerFresh, pointerDown;
	private static int pointerX, pointerY;

	public static final synchronized void keyPressed(int mask) {
		down |= mask;
		fresh |= mask;
	}

	public static final synchronized void keyReleased(int mask) {
		down &= ~mask;
	}

	public static final synchronized void pointerPressed(int x, int y) {
		pointerX = x;
		pointerY = y;
		pointerFresh = true;
	}

	public static final synchronized void update() {
		held = down | fresh;
		pressed = fresh;
		fresh = 0;
		pointerDown = pointerFresh;
		pointerFresh = false;
	}

	/**
	 * True while a key of the mask is down.
	 */
	public static final boolean isHeld(int mask) {
		return (held & mask) != 0;
	}

	/**
	 * True in the one update after a key of the mask was pressed.
	 */
	public static final boolean isKeyPressed(int mask) {
		return (pressed & mask) != 0;
	}

	/**
	 * True in the one update after the pointer was pressed inside x, y, w, h.
	 */
	public static final boolean isPointerInRect(int x, int y, int w, int h) {
		return pointerDown && pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
	}
}
