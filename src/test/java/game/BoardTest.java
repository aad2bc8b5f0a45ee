/*
 * Plays the board through Play. Each test gets a freshly dealt board, sometimes clears it and
 * places enemies by cell, moves the cursor, presses fire and ticks. It then checks the field's
 * lists, the upgrades and pixels of the painted screen. Cells are 34 pixels apart from
 * Field.originX and Field.originY, as in GameScreen.start.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import game.element.Enemy;
import game.element.Field;
import game.ui.Input;
import lifeVenture.main.Host;

@RunWith(Host.class)
public class BoardTest {
	private static final int FIRE = 65536;

	/**
	 * One game a test class: the intro hands over to a fresh board before each test.
	 */
	@Before
	public void board() {
		// GameManager.instance outlives each test because Host loads every test class in a loader
		// of its own, so the intro runs only before the class's first test.
		if (GameManager.instance == null) {
			Play.start().startGame();
		}
		// The constructor deals 36 enemies and replaces the static field and upgrades, but leaves
		// bonusTime alone, so it is zeroed here.
		GameManager.instance.gameScreen = new GameScreen();
		GameScreen.bonusTime = 0;
		Play.tick();
	}

	/**
	 * Uses the same placement and resource as GameScreen.start, so cursorAt with the same column
	 * and row lands on this enemy.
	 */
	private static Enemy enemy(int col, int row, int kind, int health) {
		Enemy enemy = new Enemy((short) 29, health, kind, Field.originX + col * 34, Field.originY + row * 34);
		GameScreen.field.enemies.addElement(enemy);
		return enemy;
	}

	private static void cursorAt(int col, int row) {
		Field.cursorX = Field.originX + col * 34;
		Field.cursorY = Field.originY + row * 34;
	}

	private static void settle() {
		// Capped at 200 ticks, so a chain that never settles ends the loop and fails the asserts
		// that follow instead of hanging.
		for (int i = 0; i < 200 && (GameScreen.field.shots.size() > 0 || GameScreen.field.effects.size() > 0); i++) {
			Play.tick();
		}
	}

	@Test
	public void theBoardDrawsAndTheCursorMovesACellAnUpdateWithinIt() {
		// The first enemy dealt sits in cell 0, 0; its centre pixel, 17 in from the cell's corner,
		// shows its health colour, indexed by health minus one.
		Enemy first = (Enemy) GameScreen.field.enemies.elementAt(0);
		int[] healthColors = { 0xc04040, 0xd08030, 0xc0c040, 0x40a040 };
		assertEquals(0x101828, Play.pixel(5, 100));
		assertEquals(0x30405a, Play.pixel(Field.originX + 33, Field.originY + 44));
		assertEquals(0x506080, Play.pixel(Field.originX + 36, Field.originY + 35));
		assertEquals(healthColors[first.health - 1], Play.pixel(Field.originX + 17, Field.originY + 17));
		assertEquals(0xffe000, Play.pixel(Field.cursorX + 1, Field.cursorY + 1));
		assertEquals(0x61e739, Play.pixel(Field.hudX + 2, 255));
		assertEquals(0x7859fd, Play.pixel(Field.powerX + 2, 255));

		// Held for five updates, the cursor ends in column 5, one cell an update.
		Input.keyPressed(8);
		for (int i = 0; i < 5; i++) {
			Play.tick();
		}
		Input.keyReleased(8);
		assertEquals(Field.originX + 5 * 34, Field.cursorX);
		// A press released before the update is still seen once; the second tick checks that the
		// cursor moves only one cell.
		Play.press(4);
		Play.tick();
		Play.tick();
		assertEquals(Field.originX + 4 * 34, Field.cursorX);
		Input.keyPressed(1);
		for (int i = 0; i < 5; i++) {
			Play.tick();
		}
		Input.keyReleased(1);
		assertEquals(Field.originY, Field.cursorY);
		assertEquals(0xffe000, Play.pixel(Field.cursorX + 1, Field.cursorY + 1));
	}

	@Test
	public void goldTurnsGreenOnceAboveTheTarget() {
		assertEquals(100, GameScreen.targets[GameSave.stage][0]);
		GameScreen.upgrades.gold = 100;
		Play.tick();
		// A gold of exactly the target, 100, is still drawn red.
		assertTrue(goldIn(false));
		GameScreen.upgrades.gold = 101;
		Play.tick();
		assertTrue(goldIn(true));
		assertFalse(goldIn(false));
	}

	/**
	 * Whether the gold is drawn green, or red: the text is smoothed, so its tint is checked.
	 */
	private static boolean goldIn(boolean green) {
		for (int x = Field.scoreX + 30; x < Field.scoreX + 70; x++) {
			for (int y = Field.scoreY - 2; y < Field.scoreY + 14; y++) {
				int color = Play.pixel(x, y);
				// For 0x61e739, red is 97 and green 231, a margin of 134, so that pixel counts as
				// green.
				int red = color >> 16;
				int greenPart = color >> 8 & 255;
				if (green ? greenPart - red > 100 : red - greenPart > 100) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void aKillBurstsAndItsChainPaysOnceWhenSettled() {
		GameScreen.field.enemies.removeAllElements();
		Enemy hit = enemy(2, 2, 6, 2);
		Enemy sameKindAbove1 = enemy(4, 2, 6, 3);
		Enemy sameKindAt1 = enemy(2, 0, 6, 1);
		Enemy otherKind = enemy(5, 0, 1, 2);
		cursorAt(2, 2);
		Play.press(FIRE);
		Play.tick();
		assertEquals(1, hit.health);
		assertEquals(0, GameScreen.field.shots.size());

		Play.press(FIRE);
		Play.tick();
		assertFalse(GameScreen.field.enemies.contains(hit));
		// The kill removes the enemy and starts four shots and one effect.
		assertEquals(4, GameScreen.field.shots.size());
		assertEquals(1, GameScreen.field.effects.size());
		assertEquals(0xffffff, Play.pixel(hit.px, hit.py + 10));
		settle();
		// a shot of its own kind drops an enemy to 1, and bursts one at 1, whose shots chain on
		assertEquals(1, sameKindAbove1.health);
		assertEquals(0xc04040, Play.pixel(sameKindAbove1.px, sameKindAbove1.py));
		assertFalse(GameScreen.field.enemies.contains(sameKindAt1));
		assertEquals(1, otherKind.health);
		assertEquals(2, GameScreen.field.enemies.size());
		assertEquals(2, GameScreen.field.kills);
		assertEquals(2, GameScreen.field.combo);
		assertEquals(2, GameScreen.field.pieces.size());
		// the combo bar: a segment a kill in the kind's colour
		assertEquals(0x61e739, Play.pixel(12, 245));
		assertEquals(0x61e739, Play.pixel(228, 245));

		// 10 + 20 for the two kills; a run of two kind-6 (110) pieces matches the masks 0, 2, 4
		// and 6 of runsOf2: bonus 200, power 2, time 1 + 3. No run of five.
		assertEquals(30, GameScreen.upgrades.gold);
		assertEquals(230, GameScreen.upgrades.bonus);
		assertEquals(2, GameScreen.upgrades.power);
		assertEquals(4, GameScreen.bonusTime);
		// A further tick after settling leaves gold and power unchanged, so the chain is paid
		// once.
		Play.tick();
		assertEquals(30, GameScreen.upgrades.gold);
		assertEquals(2, GameScreen.upgrades.power);

		// the next fire starts a new chain
		cursorAt(4, 2);
		// update clears pieces and kills before the hit, so the counts start again from this one
		// kill.
		Play.press(FIRE);
		Play.tick();
		assertEquals(1, GameScreen.field.kills);
		assertEquals(1, GameScreen.field.pieces.size());
		assertEquals(1, GameScreen.field.combo);
	}

	@Test
	public void fireOnAnEmptyCellOrWhileShotsFlyChangesNothing() {
		GameScreen.field.enemies.removeAllElements();
		Enemy dying = enemy(0, 0, 3, 1);
		Enemy waiting = enemy(5, 5, 4, 2);
		cursorAt(3, 3);
		Play.press(FIRE);
		Play.tick();
		assertEquals(0, GameScreen.field.shots.size());
		assertEquals(2, GameScreen.field.enemies.size());

		cursorAt(0, 0);
		Play.press(FIRE);
		Play.tick();
		assertEquals(4, GameScreen.field.shots.size());
		cursorAt(5, 5);
		// Fire while the four shots still fly is ignored, as update needs no shots and no effects.
		Play.press(FIRE);
		Play.tick();
		assertEquals(2, waiting.health);
		assertEquals(0, dying.health);
	}

	@Test
	public void aClearedBoardDealsTheNextOne() {
		GameScreen.field.enemies.removeAllElements();
		enemy(1, 1, 0, 1);
		cursorAt(1, 1);
		// Killing the only enemy clears the board and a new board of 36 is dealt; the one kill
		// pays 10 gold.
		Play.press(FIRE);
		Play.tick();
		settle();
		assertEquals(36, GameScreen.field.enemies.size());
		assertEquals(10, GameScreen.upgrades.gold);
	}
}
