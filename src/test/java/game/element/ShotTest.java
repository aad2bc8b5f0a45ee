/*
 * Releasing one shot drops its resource from the cache, yet a second shot of the same resource
 * still paints the expected pixel at its place.
 */
package game.element;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

import game.Play;
import lifeVenture.main.Host;
import res.ResourceCache;

@RunWith(Host.class)
public class ShotTest {

	@Test
	public void aShotOfAKindStillDrawsAfterAnotherOfItsKindIsReleased() {
		ResourceCache.loadIndex("", 360000);
		Shot gone = new Shot(Field.shotResIds[0], 0, 0, 50, 50);
		Shot flying = new Shot(Field.shotResIds[0], 1, 0, 100, 100);
		gone.release();
		assertFalse(ResourceCache.cache.containsKey(new Integer(Field.shotResIds[0])));
		Image screen = Image.createImage(240, 320);
		flying.paint(screen.getGraphics());
		assertEquals(0xf754a5, Play.pixel(screen, 100, 100));
	}
}
