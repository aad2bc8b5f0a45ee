package game;

import javax.microedition.lcdui.Graphics;

import game.element.Enemy;
import game.element.Field;
import game.element.Upgrades;
import game.ui.Input;

/**
 * The board: the player's moves, the chains they start and their scoring.
 */
public final class GameScreen {
	public static Field field;
	public static Upgrades upgrades;
	/**
	 * Seconds won from the tables, shown by Field.paintTime.
	 */
	public static int bonusTime;
	/**
	 * targets[stage][0] is the stage's gold target and targets[stage][1] its count of products.
	 * GameSave fills it.
	 */
	public static int[][] targets;

	public GameScreen() {
		field = new Field();
		upgrades = new Upgrades();
		start();
	}

	/**
	 * Deals a board: an enemy of a random kind and health on each of the 6x6 cells.
	 */
	public final void start() {
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 6; col++) {
				field.enemies.addElement(new Enemy((short) 29, GameSave.randomInt(1, 4), GameSave.randomInt(0, 7),
						Field.originX + col * 34, Field.originY + row * 34));
			}
		}
	}

	/**
	 * Fire hits the enemy under the cursor only while nothing is in flight, and starts a new chain.
	 * A chain that has settled is paid once.
	 */
	public final void update() {
		Enemy enemy;
		if (Input.isKeyPressed(65536) && field.shots.size() == 0 && field.effects.size() == 0
				&& (enemy = field.findEnemyAt(Field.cursorX, Field.cursorY)) != null) {
			field.pieces.removeAllElements();
			field.kills = 0;
			field.resetLists();
			enemy.damage(-1, false);
		}
		field.updateAll();
		if (upgrades.pending && field.shots.size() == 0 && field.effects.size() == 0) {
			upgrades.applyAll();
		}
	}

	public final void paint(Graphics g) {
		field.paintAll(g);
		field.paintCursor(g);
		field.paintEnemies(g);
		field.paintShots(g);
		field.paintEffects(g);
	}
}
