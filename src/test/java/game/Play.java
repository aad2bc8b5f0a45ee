package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.ui.Input;

/**
 * Drives the game in a test as the canvas loop does: keys, then an update, then a paint.
 */
public final class Play {
	public static Image screen = Image.createImage(240, 320);
	public static Graphics graphics = screen.getGraphics();

	/**
	 * A GameManager as the loop starts it: built, then initialized.
	 */
	public static GameManager start() {
		GameManager manager = new GameManager();
		manager.initialize();
		return manager;
	}

	/**
	 * A key pressed and released before the next update.
	 */
	public static void press(int mask) {
		Input.keyPressed(mask);
		Input.keyReleased(mask);
	}

	public static void tick() {
		Input.update();
		GameManager.instance.updateScreen();
		GameManager.instance.paintScreen(graphics);
	}

	public static int pixel(int x, int y) {
		return pixel(screen, x, y);
	}

	public static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}
}
