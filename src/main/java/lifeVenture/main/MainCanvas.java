package lifeVenture.main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import game.ui.Input;

import util.MiscUtil;

/**
 * Full-screen canvas with a thread of its own: it calls initialize() once, then updateScreen()
 * and a repaint on each tick, 33 ticks a second. Keys and the pointer go to Input.
 */
public abstract class MainCanvas extends Canvas implements Runnable {

	public MainCanvas() {
		setFullScreenMode(true);
	}

	public abstract void initialize();

	public abstract void updateScreen();

	public abstract void paintScreen(Graphics graphics);

	public final void start() {
		new Thread(this).start();
	}

	public final void run() {
		initialize();
		while (true) {
			long begin = System.currentTimeMillis();
			Input.update();
			updateScreen();
			// The paint is waited for, so an update never runs while the screen is painted.
			repaint();
			serviceRepaints();
			MiscUtil.sleep(1000 / 33 - (System.currentTimeMillis() - begin));
		}
	}

	protected final void paint(Graphics graphics) {
		paintScreen(graphics);
	}

	protected final void keyPressed(int keyCode) {
		Input.keyPressed(keyMask(keyCode));
	}

	protected final void keyReleased(int keyCode) {
		Input.keyReleased(keyMask(keyCode));
	}

	protected final void pointerPressed(int x, int y) {
		Input.pointerPressed(x, y);
	}

	/**
	 * -6 and -7 are the left and right soft keys; other keys count by their game action.
	 */
	private int keyMask(int keyCode) {
		if (keyCode == -6) {
			return 131072;
		} else if (keyCode == -7) {
			return 262144;
		}
		switch (getGameAction(keyCode)) {
		case UP:
			return 1;
		case DOWN:
			return 2;
		case LEFT:
			return 4;
		case RIGHT:
			return 8;
		case FIRE:
			return 65536;
		}
		return 0;
	}
}
