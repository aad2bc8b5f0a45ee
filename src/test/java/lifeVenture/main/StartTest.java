/*
 * Starts the real MIDlet, whose canvas thread runs in wall time, so the test polls with sleeps. It
 * then checks that a soft key pressed while paused is not acted on, and that it is after resume.
 */
package lifeVenture.main;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.junit.runner.RunWith;

import game.GameManager;
import game.ui.Input;
import res.Resource;
import util.MusicPlayer;

@RunWith(Host.class)
public class StartTest {

	@Test
	public void startRunsTheLoopAndPauseStopsItsUpdates() throws Exception {
		MainMIDlet midlet = new MainMIDlet();
		midlet.startApp();
		assertSame(midlet, MainMIDlet.getInstance());
		// Polls for up to five seconds until the intro screen exists and its logo is gone.
		for (int i = 0; i < 100 && (GameManager.instance.introScreen == null || GameManager.instance.introScreen.showingLogo); i++) {
			Thread.sleep(50);
		}
		assertSame(GameManager.instance, Display.getDisplay(midlet).getCurrent());
		assertEquals(0, GameManager.state);
		assertNotNull(Resource.index);
		// the logo goes after 51 paints
		assertFalse(GameManager.instance.introScreen.showingLogo);

		midlet.pauseApp();
		Input.keyPressed(262144);
		Thread.sleep(300);
		assertTrue(GameManager.instance.introScreen.askingSound);
		midlet.startApp();
		for (int i = 0; i < 100 && GameManager.instance.introScreen.askingSound; i++) {
			Thread.sleep(20);
		}
		// The key stays down across the resume and is released only after the answer is seen.
		Input.keyReleased(262144);
		assertFalse(GameManager.instance.introScreen.askingSound);
		assertFalse(MusicPlayer.enabled);
		// the loop goes on without updates, so it leaves the tests that follow alone
		midlet.pauseApp();
	}
}
