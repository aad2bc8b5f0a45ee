/*
 * Checks Input's press and hold bits and the one-update life of a tap.
 */
package game.ui;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import lifeVenture.main.Host;

@RunWith(Host.class)
public class InputTest {

	@Test
	public void aPressIsSeenByTheNextUpdateOnlyAndAHeldKeyStaysHeld() {
		Input.keyPressed(65536);
		Input.keyReleased(65536);
		Input.keyPressed(8);
		// Fire was released before this update but is still held and pressed, since held is down
		// or fresh.
		Input.update();
		assertTrue(Input.isHeld(65536));
		assertTrue(Input.isKeyPressed(65536));
		assertTrue(Input.isKeyPressed(8));
		assertFalse(Input.isHeld(1 | 2 | 4));
		// fresh was cleared, so only the still-down right key stays held.
		Input.update();
		assertFalse(Input.isHeld(65536));
		assertFalse(Input.isKeyPressed(65536));
		assertTrue(Input.isHeld(8));
		assertFalse(Input.isKeyPressed(8));
		Input.keyReleased(8);
		Input.update();
		assertFalse(Input.isHeld(8));
	}

	@Test
	public void aTapCountsInsideItsAreaForOneUpdate() {
		Input.pointerPressed(54, 295);
		Input.update();
		// x 54 lies inside 0 to 55 because the right edge is exclusive; the rect from y 296 misses
		// the tap at 295.
		assertTrue(Input.isPointerInRect(0, 295, 55, 25));
		assertFalse(Input.isPointerInRect(185, 295, 55, 25));
		assertFalse(Input.isPointerInRect(0, 296, 55, 25));
		Input.update();
		assertFalse(Input.isPointerInRect(0, 295, 55, 25));
	}
}
