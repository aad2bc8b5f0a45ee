/*
 * Draws dialog and message text in several fixed layouts chosen by mode, and draws glyphs from a
 * bitmap font that loadFont must read first. In the paged layouts (modes 2 and 3) each paint call
 * first runs advance, which reveals one more character, so text types out one character per frame.
 * It pauses after every charsPerPage visible characters or at the end of the text. skipChar, on
 * key 65536, either fills the rest of the page at once or moves to the next page. It clears busy
 * once the last page is acknowledged. A backslash followed by a code character switches the
 * drawing color and is never drawn.
 */
package util;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import game.ui.Input;

public final class TextBox {

	private char[] text;
	private short[] icons;
	/**
	 * Index in text of the first character of the page being shown.
	 */
	private int pageStart;
	/**
	 * Exclusive end of the revealed characters; it always skips a backslash and its code character
	 * together.
	 */
	private int revealEnd;

	private char[] txtA;

	private char[] txtB;

	private int pageIndex;
	private int charsPerPage;
	private int charsPerLine;
	private int offsetX;
	/**
	 * Counts visible characters only, so escape pairs do not shorten a page.
	 */
	private int revealedCount;

	public static boolean busy = false;

	private static byte[] fontData;
	private static int byteOffset;
	private static int drawX;
	private static int drawY;
	/**
	 * One row per colorId, with 11 colors, one for each pixel row of a glyph, drawn top to bottom.
	 */
	private static final int[][] glyphColors = {
			{ 16710624, 16710624, 16510922, 16112550, 16112550,
					15577193, 15577193, 15577193, 14909011, 14241873,
					14241873 },
			{ 11009530, 11009530, 11009530, 5961978, 3142650,
					253943, 253943,      253943, 46320,    298474,
					298474 },
			{ 16727454, 16727454, 16727454, 16588409, 16588409,
					16725760, 16725760, 16725760, 16725760, 16725760,
					16725760 } };

	/**
	 * 0 while characters are being revealed, 1 while paused waiting for the key.
	 */
	private int state = 0;
	private int blinkTick = 0;

	private int color = 16777215;

	private int iconColor = 16777215;
	private int tempColor = 16777215;

	private byte mode = 0;

	public static final void loadFont() {
		if (fontData == null) {
			// The file holds an int length followed by that many bytes of glyph data, read only
			// once.
			DataInputStream dis = new DataInputStream(new Object().getClass()
					.getResourceAsStream("/font/font.hy"));
			try {
				fontData = new byte[dis.readInt()];
				dis.readFully(fontData);
				dis.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	public static final void drawGlyph(Graphics g, int glyphId, int colorId,
			int x, int y) {
		// Glyphs are 18 bytes apart and 11×11 pixels. Each pair of rows packs 8+3 and then 4+7
		// bits into 3 bytes, so 11 rows read 17 bytes.
		byteOffset = glyphId * 18;
		for (int i = 0; i < 11; i++) {
			// A colorId of -1 keeps whatever color the caller set, as paint does with iconColor.
			if (colorId != -1) {
				g.setColor(glyphColors[colorId][i]);
			}
			if ((i & 0x1) == 0) {
				for (int j = 0; j < 8; j++) {
					if ((fontData[byteOffset] & 1 << 7 - j) == 0) {
						continue;
					}
					drawX = x + j;
					drawY = y + i;
					g.drawLine(drawX, drawY, drawX, drawY);
				}
				byteOffset += 1;
				for (int j = 0; j < 3; j++) {
					if ((fontData[byteOffset] & 1 << 7 - j) == 0) {
						continue;
					}
					drawX = x + j + 8;
					drawY = y + i;
					g.drawLine(drawX, drawY, drawX, drawY);
				}
			} else {
				for (int j = 0; j < 4; j++) {
					if ((fontData[byteOffset] & 1 << 3 - j) == 0) {
						continue;
					}
					drawX = x + j;
					drawY = y + i;
					g.drawLine(drawX, drawY, drawX, drawY);
				}
				byteOffset += 1;
				for (int j = 0; j < 7; j++) {
					if ((fontData[byteOffset] & 1 << 7 - j) == 0) {
						continue;
					}
					drawX = x + j + 4;
					drawY = y + i;
					g.drawLine(drawX, drawY, drawX, drawY);
				}
				byteOffset += 1;
			}
		}
	}

	public static final void drawIcons(Graphics g, short[] icons, int colorId,
			int x, int y, int alignment) {
		switch (alignment) {
		// Icons are 12 px wide, so length*6 is half the strip. Case 2 falls through into case 1,
		// centering on both axes. For example, 3 icons at x=120 start at 102.
		case 2:
			x -= icons.length * 6;
		case 1:
			y -= 6;
			break;
		// Centers horizontally and puts the bottom edge at y; other alignments treat x,y as the
		// top-left.
		case 3:
			x -= icons.length * 6;
			y -= 12;
		}

		for (int i = 0; i < icons.length; i++) {
			drawGlyph(g, icons[i], colorId, x, y);
			x += 12;
		}
	}

	public static final int colorForCode(char charWithEscape, int defaultColor) {
		switch (charWithEscape) {
		case 'd':
			return defaultColor;
		case '0':
			return 16777215; // WHITE
		case '1':
			return 16711680; // RED
		case '2':
			return 16776960; // YELLOW
		case '3':
			return 1113706; // LIGHT GREEN
		case '4':
			return 11710458; // LAVENDER
		case '5':
			return 65280; // GREEN
		case '6':
			return 13138687; // PURPLE
		case '7':
			return 16770841; // GOLD
		default:
			return defaultColor;
		}
	}

	/**
	 * Paints the textbox, depending on mode
	 */
	public final void paint(Graphics g) {
		advance();
		switch (mode) {
		case 1:
			g.setColor(color);
			for (int i = 0; i < text.length; i++) {
				if (text[i] == '\\') {
					// The character after the backslash picks the color, and i += 2 moves past
					// both to the next drawable character.
					tempColor = colorForCode(text[i + 1], color);
					g.setColor(tempColor);
					i += 2;
				}
				g.drawChar(text[i], 120 - 
						(Input.charWidth * text.length >> 1)
						+ i * Input.charWidth,
						162 - Input.fontOffsetY, Graphics.TOP | Graphics.LEFT);
			}
			break;

		case 7:
			g.setColor(color);
			g.drawChars(text, 0, text.length, 120,
					148 - Input.fontOffsetY, Graphics.TOP | Graphics.HCENTER);

			g.setColor(iconColor);
			drawIcons(g, icons, -1, 120, 172, 2);
			break;

		case 10:
			g.setColor(color);
			g.drawChars(text, 0, text.length, 120,
					148 - Input.fontOffsetY, Graphics.TOP | Graphics.HCENTER);

			g.setColor(iconColor);
			drawIcons(g, icons, -1, 120, 172, 2);

			g.setColor(color);
			g.drawChars(txtB, 0, txtB.length, 168, 163, Graphics.TOP | Graphics.HCENTER);

			break;

		case 2:
		case 3:
			// drawOffset counts drawn characters only, so escapes take no cell. With charsPerLine
			// 10, the 13th drawn character lands in column 2 of row 1, 25 px lower.
			int drawOffset = pageStart;
			g.setColor(color);
			for (int i = pageStart; i < revealEnd; i++) {
				if (text[i] == '\\') {
					tempColor = colorForCode(text[i + 1], color);
					g.setColor(tempColor);
					i += 2;
				}
				g.drawChar(text[i], 15 + offsetX
						+ ((drawOffset - pageStart) % charsPerLine) * Input.charWidth,
						267 - Input.fontOffsetY
								+ ((drawOffset - pageStart) / charsPerLine) * 25, Graphics.TOP | Graphics.LEFT);

				drawOffset++;
			}
			// blinking "more" arrow while waiting for a key
			if ((state == 1)
					&& (blinkTick > 5)) {
				g.setColor(65280);
				g.fillTriangle(120, 315, 115, 312, 125, 312);
			}
			break;

		case 4:
			g.setColor(color);
			g.drawChars(text, 0, text.length, 120,
					148 - Input.fontOffsetY, Graphics.TOP | Graphics.HCENTER);
			g.drawChars(txtA, 0, txtA.length, 120,
					172 - Input.fontOffsetY, Graphics.TOP | Graphics.HCENTER);
			break;

		case 5:
			g.setColor(color);
			g.drawChars(text, 0, text.length, 120,
					160 - Input.fontOffsetY, Graphics.TOP | Graphics.HCENTER);
			break;

		case 6:
			g.setColor(color);
			for (short s = 0; s < text.length; s++) {
				g.drawChar(text[s], 40 + offsetX
						+ s % charsPerLine * Input.charWidth,
						120 + s / charsPerLine * Input.lineHeight, Graphics.TOP | Graphics.LEFT);
			}
			break;
		}
	}

	public final void advance() {
		switch (state) {
		case 0: {
			if (text[revealEnd] == '\\') {
				revealEnd += 2;
			}
			revealEnd += 1;
			revealedCount += 1;
			// With charsPerPage 30, the reveal pauses after 30, 60 and so on visible characters,
			// or earlier at the end of the text.
			if ((revealedCount % charsPerPage == 0)
					|| (revealEnd == text.length)) {
				state = 1; // pause
				return;
			}
			break;
		}

		case 1: {
			blinkTick =
					((++blinkTick > 10) ? 0 : blinkTick);
		}

		}
	}

	public final void skipChar() {

		if (Input.isKeyPressed(65536)) {
			switch (state) {
			case 0: {
				// Uses the same stepping and stop rule as advance, but runs it to the page
				// boundary in one call.
				do {
					if (text[revealEnd] == '\\') {
						revealEnd += 2;
					}
					revealEnd += 1;
					revealedCount += 1;
				} while ((revealedCount % charsPerPage != 0)
						&& (revealEnd != text.length));

				state = 1;// pause
				return;
			}

			case 1: {
				if (revealEnd == text.length) {
					busy = false;
				}
				this.pageStart = revealEnd;

				this.pageIndex++;
				this.state = 0;

				// The last escape color seen carries over to the next page, because modes 2 and 3
				// start each page in color.
				color = tempColor;
			}
				break;
			}
		}
	}

	private static TextBox instance;

	public static final TextBox getInstance() {
		if (instance == null) {
			instance = new TextBox();
		}

		return instance;
	}

}
