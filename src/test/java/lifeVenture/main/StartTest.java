package lifeVenture.main;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.junit.runner.RunWith;

import game.GameManager;
import res.Resource;

@RunWith(Host.class)
public class StartTest {

	@Test
	public void startPutsTheGameOnTheDisplayAndItsLoopInitializes() throws Exception {
		MainMIDlet midlet = new MainMIDlet();
		midlet.startApp();
		assertSame(midlet, MainMIDlet.getInstance());
		for (int i = 0; i < 100 && GameManager.instance.introScreen == null; i++) {
			Thread.sleep(50);
		}
		assertSame(GameManager.instance, Display.getDisplay(midlet).getCurrent());
		assertEquals(0, GameManager.state);
		assertNotNull(Resource.index);
		assertNotNull(GameManager.sound);
	}
}
