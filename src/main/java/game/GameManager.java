/*
 * Switches the app between the splash and the game: a static state byte makes paintScreen and
 * updateScreen delegate to the splash in 0 and to the game in 2. initialize loads the resource
 * index, creates the music player and shows the splash. The splash later calls startGame, which
 * releases it, enters state 2, restarts music when enabled and loads the save. Updates stop while
 * AppFlags.paused is set.
 */
package game;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;

import game.ui.Input;

import lifeVenture.main.AppFlags;
import lifeVenture.main.MainCanvas;
import lifeVenture.main.MainMIDlet;

import res.ResourceCache;

import util.MusicPlayer;
import util.TextBox;
import util.UiDraw;

public final class GameManager extends MainCanvas {
	/**
	 * Starts at 1, which neither switch handles, so only the black clear is drawn until showIntro
	 * sets 0.
	 */
	public static byte state = 1;
	public SplashScreen introScreen;
	public GameScreen gameScreen;
	public static MusicPlayer sound;
	public static GameManager instance;
	public int states[];
	public int counts[];
	public int values[];
	public static long timers[];

	public GameManager() {
		instance = this;
		initArrays();
		TextBox.loadFont();
	}

	public final void paintScreen(Graphics graphics) {
		graphics.setFont(Input.font);
		UiDraw.fillScreen(graphics, 0x000000);
		switch (state) {
		case 0:
			paintIntro(graphics);
			break;
		case 2:
			paintGame(graphics);
			break;
		}
	}

	public final void initArrays() {
		// Allocation is keyed on the static timers array, so it happens on the first call only;
		// every call then resets all 30 slots, states to 2 and the rest to 0.
		if (timers == null) {
			states = new int[30];
			counts = new int[30];
			values = new int[30];
			timers = new long[30];
		}
		for (int i = 0; i < timers.length; i++) {
			states[i] = 2;
			counts[i] = 0;
			values[i] = 0;
			timers[i] = 0;
		}
	}

	public final void initialize() {
		ResourceCache.loadIndex("", 360000);
		sound = new MusicPlayer();
		showIntro();
	}

	public final void paintIntro(Graphics graphics) {
		if (introScreen != null) {
			introScreen.paintIntro(graphics);
		}
	}

	public final void updateScreen() {
		if (AppFlags.paused) {
			return;
		}
		switch (state) {
		case 0:
			updateIntro();
			break;
		case 2:
			updateGame();
			break;
		}
	}

	public final void showIntro() {
		state = 0;
		introScreen = new SplashScreen(null);
	}

	public final void updateIntro() {
		if (introScreen != null) {
			introScreen.update();
		}
	}

	public final void startGame() {
		// The guard makes repeat calls harmless: the splash calls this on each of its updates
		// while in state 3.
		if (gameScreen == null) {
			if (introScreen != null) {
				introScreen.release();
				introScreen = null;
			}
			state = 2;
			gameScreen = new GameScreen();
			if (MusicPlayer.enabled) {
				MusicPlayer.stop();
				sound.playTrack(2, true, 1, -1);
			}
			GameSave.loadOrCreate();
		}
	}

	public final void updateGame() {
		if (gameScreen != null) {
			gameScreen.update();
		}
	}

	public final void paintGame(Graphics graphics) {
		if (gameScreen != null) {
			gameScreen.paint(graphics);
		}
	}

	public static final void openUrl(String url) {
		try {
			MainMIDlet.getInstance().platformRequest(url);
		} catch (ConnectionNotFoundException ex) {
			ex.printStackTrace();
		}
	}
}
