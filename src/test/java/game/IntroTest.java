/*
 * Runs the intro from a fresh start with sound declined: the logo goes on the 51st tick, the right
 * soft key answers the sound question, and the script then hands over to a dealt board at state 2.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import lifeVenture.main.Host;
import util.MusicPlayer;

@RunWith(Host.class)
public class IntroTest {
	@Test
	public void soundOffShowsTheLogoAsksThenPlaysTheScriptToTheBoard() {
		GameManager manager = Play.start();
		for (int i = 0; i < 50; i++) {
			Play.tick();
		}
		assertTrue(manager.introScreen.showingLogo);
		Play.tick();
		assertFalse(manager.introScreen.showingLogo);
		assertTrue(manager.introScreen.askingSound);
		Play.press(262144);
		Play.tick();
		assertFalse(manager.introScreen.askingSound);
		assertFalse(MusicPlayer.enabled);
		// At most 100 ticks, so a stuck script fails rather than loops.
		for (int i = 0; i < 100 && GameManager.state == 0; i++) {
			Play.tick();
		}
		assertEquals(2, GameManager.state);
		assertNull(manager.introScreen);
		assertEquals(36, GameScreen.field.enemies.size());
		assertNull(MusicPlayer.player);
	}
}
