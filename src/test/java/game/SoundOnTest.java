/*
 * With sound turned on by a tap, the intro waits for its music before the board, then track 2
 * plays on in a loop. The music runs in real time, so the test sleeps.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import game.ui.Input;
import lifeVenture.main.Host;
import util.MusicPlayer;

@RunWith(Host.class)
public class SoundOnTest {

	@Test
	public void soundOnByATapWaitsForTheIntroMusicThenLoopsTrackTwo() throws Exception {
		Play.start();
		for (int i = 0; i < 51; i++) {
			Play.tick();
		}
		Input.pointerPressed(10, 310);
		Play.tick();
		assertTrue(MusicPlayer.enabled);
		assertTrue(MusicPlayer.isPlaying());
		// the script is over long before the music is
		for (int i = 0; i < 100; i++) {
			Play.tick();
		}
		assertEquals(0, GameManager.state);
		// Each tick sleeps 20 ms so the music can advance; 500 ticks allow at least ten seconds.
		for (int i = 0; i < 500 && GameManager.state == 0; i++) {
			Play.tick();
			Thread.sleep(20);
		}
		assertEquals(2, GameManager.state);
		assertEquals(2, GameManager.sound.currentTrack);
		// track 2 is four seconds long
		Thread.sleep(5000);
		assertTrue(MusicPlayer.isPlaying());
		MusicPlayer.stop();
	}
}
