package lifeVenture.main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import game.GameManager;

/**
 * The MIDlet that the host starts. The first startApp puts the game canvas on the display and
 * starts its loop; later calls only resume it.
 */
public final class MainMIDlet extends MIDlet {
	private static MainMIDlet instance;
	private GameManager manager;

	public MainMIDlet() {
		instance = this;
	}

	public static final MainMIDlet getInstance() {
		return instance;
	}

	protected final void startApp() {
		AppFlags.paused = false;
		if (manager == null) {
			manager = new GameManager();
			Display.getDisplay(this).setCurrent(manager);
			manager.start();
		}
	}

	protected final void pauseApp() {
		AppFlags.paused = true;
	}

	protected final void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
}
