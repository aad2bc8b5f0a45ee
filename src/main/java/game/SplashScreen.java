/*
 * Shows the intro before the game starts: a logo, a sound on/off prompt, a scripted three-column
 * logo animation and a short hold, after which the next update calls GameManager.startGame. The
 * constructor enters state 5, which loads every image; GameManager then calls paintIntro and
 * update each frame. update reads input and moves the state, while paintScene steps through its
 * phases using the showingLogo, askingSound and introPlaying flags and the frameTimer and
 * scriptIndex counters. Because of this, each phase's length is counted in paints. Leaving the
 * hold sets state 3 and drops the images.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import game.draw.AnimatedSprite;
import game.ui.Input;
import game.ui.Screen;

import util.MusicPlayer;

public final class SplashScreen extends Screen {
	public AnimatedSprite selector;
	/**
	 * 5 while the intro is painted and 3 once it ends; update also handles 0, 1, 2 and 4, which
	 * step the selector animation or wait for the sound choice.
	 */
	private int state = 0;
	public boolean waitForMusic;
	public boolean introPlaying = true;
	public boolean showingLogo = true;
	public boolean askingSound = true;
	/**
	 * Counts paints: 51 for the logo, then at least 21 for the closing hold; the intro phase
	 * resets it to 0 when it ends.
	 */
	private int frameTimer;
	Image logoImage;
	Image soundAskImage;
	Image backgroundImage = null;
	Image logoImages[];
	public int screenWidth;
	public int screenHeight;
	/**
	 * Centre x of the left, middle and right column; loadImages replaces these with 66, 120 and
	 * 172 for the fixed 240-wide screen.
	 */
	int columnX[] = { 48, 120, 190 };
	int logoYOffsets[] = { 16, 14, 5, 1, -3, -2, 2 };
	/**
	 * For image 5 these values are not y offsets but choose what paintScript draws: logoStar[0]
	 * gives logo51Image, [1] gives logoImages[5], [2] gives logo52Image and [3] gives nothing, so
	 * the four values must stay distinct.
	 */
	int logoStar[] = { 18, 15, -2, 0 };
	int baseY = 72;
	public static int rowHeight = 40;
	/**
	 * Each row holds an (image, value) pair for the left, middle and right column in entries 0 to
	 * 5. Image -1 leaves the column empty, and 3 and 4 move the image to the left or right column.
	 * For images other than 5 the value is a y offset.
	 */
	int script[][] = {
			// 16, 14, 5, 1, -3, -2 ,2
			// 18, 15, -2, 0
			{ 2, logoYOffsets[6], 0, logoYOffsets[6], 1, logoYOffsets[6], 500 },
			{ 2, logoYOffsets[2], 0, logoYOffsets[2], 1, logoYOffsets[2],
					rowHeight },
			{ 2, logoYOffsets[1], 0, logoYOffsets[1], 1, logoYOffsets[1],
					rowHeight },
			{ 2, logoYOffsets[0], 0, logoYOffsets[0], 1, logoYOffsets[0],
					rowHeight, 2 },

			// 18, 15, -2, 0
			{ -1, logoStar[0], -1, logoStar[0], -1, logoStar[0], rowHeight },
			{ -1, logoStar[0], 5, logoStar[0], -1, logoStar[0], rowHeight },
			{ -1, logoStar[0], 5, logoStar[1], -1, logoStar[0], rowHeight },
			{ -1, logoStar[0], 5, logoStar[2], -1, logoStar[0], rowHeight },
			{ -1, logoStar[0], 5, logoStar[3], -1, logoStar[0], rowHeight },
			{ -1, logoStar[0], 5, logoStar[0], -1, logoStar[0], rowHeight },
			{ -1, logoStar[0], 5, logoStar[1], 5, logoStar[0], rowHeight, 1 },
			{ -1, logoStar[0], 5, logoStar[2], 5, logoStar[1], rowHeight },

			{ 5, logoStar[0], 5, logoStar[3], 5, logoStar[2], rowHeight },
			{ 5, logoStar[1], 5, logoStar[0], 5, logoStar[3], rowHeight },
			{ 5, logoStar[2], 5, logoStar[1], 5, logoStar[0], rowHeight },
			{ 5, logoStar[3], 5, logoStar[2], 5, logoStar[1], rowHeight },

			{ 5, logoStar[0], 5, logoStar[3], 5, logoStar[2], rowHeight },
			{ 5, logoStar[1], 5, logoStar[0], 5, logoStar[3], rowHeight },

			{ 5, logoStar[2], 2, logoYOffsets[0], 5, logoStar[0], rowHeight },
			{ 5, logoStar[3], 2, logoYOffsets[1], 5, logoStar[1], rowHeight },
			{ 5, logoStar[0], 2, logoYOffsets[2], 5, logoStar[2], rowHeight },
			{ 5, logoStar[1], 2, logoYOffsets[3], 5, logoStar[3], rowHeight },
			{ 5, logoStar[2], 2, logoYOffsets[4], 5, logoStar[0], rowHeight },
			{ 5, logoStar[3], 2, logoYOffsets[5], 5, logoStar[1], rowHeight },

			{ 3, logoYOffsets[0], 2, logoYOffsets[6], 5, logoStar[2], rowHeight },
			{ 3, logoYOffsets[1], 2, logoYOffsets[6], 5, logoStar[3], rowHeight },
			{ 3, logoYOffsets[2], 2, logoYOffsets[6], 5, logoStar[0], rowHeight },
			{ 3, logoYOffsets[3], 2, logoYOffsets[6], 5, logoStar[1], rowHeight },
			{ 3, logoYOffsets[4], 2, logoYOffsets[6], 5, logoStar[2], rowHeight },
			{ 3, logoYOffsets[5], 2, logoYOffsets[6], 5, logoStar[3], rowHeight },

			{ 4, logoYOffsets[0], 2, logoYOffsets[6], 3, logoYOffsets[6], rowHeight },
			{ 4, logoYOffsets[1], 2, logoYOffsets[6], 3, logoYOffsets[6], rowHeight },
			{ 4, logoYOffsets[2], 2, logoYOffsets[6], 3, logoYOffsets[6], rowHeight },

			{ 4, logoYOffsets[6], 2, logoYOffsets[6], 3, logoYOffsets[6], 1000 }, };

	/**
	 * Static, so it persists across instances; it is set back to 0 only when the hold ends.
	 */
	public static int scriptIndex = 0;
	Image logo51Image = null;
	Image logo52Image = null;
	static Image lastButton;
	static Image moreButton;
	/**
	 * The navigation painters use this fixed 240×320 area rather than screenWidth and
	 * screenHeight.
	 */
	static int fixedWidth = 240;
	static int fixedHeight = 320;

	/**
	 * hasSavedSound returns false, so askingSound is always true here; setState(5) loads the
	 * images before the first paint.
	 */
	public SplashScreen(Screen parent) {
		if (hasSavedSound()) {
			askingSound = false;
		} else {
			askingSound = true;
		}
		setState(5);
	}

	/**
	 * The current translation is undone so the scene draws in screen coordinates, then reapplied
	 * for the caller; in any state other than 5 nothing is drawn.
	 */
	public final void paintIntro(Graphics graphics) {
		if (5 == this.state) {
			int translateX = graphics.getTranslateX();
			int translateY = graphics.getTranslateY();
			graphics.translate(-translateX, -translateY);
			paintScene(graphics);
			graphics.translate(translateX, translateY);
		}
	}

	public final void release() {
		if (selector != null) {
			selector.release();
		}
		selector = null;
	}

	public final void update() {
		switch (this.state) {
		case 0:
			if (selector.advance() == 2) {
				setState(1);
			}
			break;
		case 1:
			// When the animation reports 2, the selector is left on the last frame of its current
			// action before state 4 takes the sound choice.
			if (selector.advance() == 2) {
				selector.setFrame(selector.getFrameCount(selector
						.getAction()) - 1);
				setState(4);
			}
			break;
		case 2:
			if (selector.advance() == 2) {
				setState(4);
			}
			break;
		case 3:
			// startGame sets introScreen to null, so GameManager stops calling this update.
			GameManager.instance.startGame();
			break;
		case 4:
			// The choice areas are 55×25 at the bottom-left (x 0, y 295) and bottom-right (x 185)
			// of a 240×320 screen; the left one turns music on and the right one turns it off.
			if (Input.isHeld(131072) || Input.isPointerInRect(0, 320 - 25, 55, 25)) {
				MusicPlayer.enabled = true;
				setState(3);
			} else if (Input.isHeld(262144)
					|| Input.isPointerInRect(240 - 55, 320 - 25, 55, 25)) {
				MusicPlayer.enabled = false;
				setState(3);
			}
			break;
		}
		// askingSound is true from construction, so a choice made during the logo phase is already
		// taken here and the prompt phase is then skipped.
		if (askingSound) {
			int soundMode = -1;
			if (Input.isHeld(131072) || Input.isPointerInRect(0, 320 - 25, 55, 25)) {
				soundMode = 1;
			} else if (Input.isHeld(262144)
					|| Input.isPointerInRect(240 - 55, 320 - 25, 55, 25)) {
				soundMode = 2;
			}
			if (soundMode == 1) {
				MusicPlayer.enabled = true;
				waitForMusic = true;
				introPlaying = true;
				askingSound = false;
				// waitForMusic makes the end of the intro wait for this track; see paintScene.
				GameManager.sound.playTrack(0, false, 1, -1);
			} else if (soundMode == 2) {
				MusicPlayer.enabled = false;
				waitForMusic = false;
				introPlaying = true;
				askingSound = false;
			}
		}
	}

	private void setState(int state) {
		this.state = state;
		if (state == 5) {
			loadImages();
		}
	}

	public final void paintScene(Graphics graphics) {
		// Phases run in order: logo, sound prompt, scripted intro, then hold; each paint advances
		// only the current phase's counter.
		if (showingLogo) {
			graphics.drawImage(logoImages[2], screenWidth / 2,
					screenHeight / 2 + 10, Graphics.HCENTER | Graphics.VCENTER);
			graphics.drawImage(logoImage, screenWidth / 2, screenHeight / 2
					- 70, Graphics.HCENTER | Graphics.VCENTER);
			graphics.drawImage(logoImages[2], screenWidth / 2,
					screenHeight / 2 + 10, Graphics.HCENTER | Graphics.VCENTER);
			if (showingLogo) {
				frameTimer++;
				// frameTimer reaches 51 on the 51st logo paint, which ends the phase and resets
				// the counter.
				if (frameTimer > 50) {
					showingLogo = false;
					frameTimer = 0;
				}
			}
		} else if (askingSound) {
			graphics.setColor(0x000000);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			graphics.drawImage(logoImage, screenWidth / 2, screenHeight / 2
					- 70, Graphics.HCENTER | Graphics.VCENTER);
			graphics.drawImage(logoImages[2], screenWidth / 2,
					screenHeight / 2 + 10, Graphics.HCENTER | Graphics.VCENTER);
			frameTimer++;
			graphics.setColor(0xFF0000);
			graphics.drawImage(soundAskImage, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		} else if (introPlaying) {
			scriptIndex++;
			// The script has 34 rows, so scriptIndex runs from 1 to 33 and paints rows 1 to 33
			// once each; row 0 is passed over because the increment comes first. Row 33 stays on
			// screen through the hold.
			if (scriptIndex >= script.length - 1) {
				introPlaying = false;
				frameTimer = 0;
			}
			paintScript(graphics);
		} else {
			// The hold repaints the last script row over a black fill the size of the clip.
			graphics.setColor(0x000000);
			graphics.fillRect(0, 0, graphics.getClipWidth(),
					graphics.getClipHeight());
			paintScript(graphics);
			frameTimer++;
			// After 21 more paints the screen hands over to state 3. With music chosen it also
			// waits until MusicPlayer.getState() returns Player.PREFETCHED. The images are dropped so
			// they can be collected.
			if (frameTimer > 20) {
				if (waitForMusic) {
					if (MusicPlayer.getState() == Player.PREFETCHED) {
						setState(3);
						logoImage = null;
						soundAskImage = null;
						backgroundImage = null;
						logoImages = null;
						logo51Image = null;
						logo52Image = null;
						scriptIndex = 0;
					}
				} else {
					setState(3);
					logoImage = null;
					soundAskImage = null;
					backgroundImage = null;
					logoImages = null;
					logo51Image = null;
					logo52Image = null;
					scriptIndex = 0;
				}
			}
		}
	}

	public final void paintScript(Graphics graphics) {
		graphics.setClip(0, 0, graphics.getClipWidth(), graphics.getClipHeight());
		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, graphics.getClipWidth(), graphics.getClipHeight());
		graphics.drawImage(backgroundImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		for (int i = 0; i < 3; i++) {
			if (script[scriptIndex][i * 2] != -1) {
				int x = columnX[i];
				// Image 3 always draws at the left column and image 4 at the right, whatever
				// column the pair sits in.
				if (script[scriptIndex][i * 2] == 3) {
					x = columnX[0];
				} else if (script[scriptIndex][i * 2] == 4) {
					x = columnX[2];
				}
				// For image 5 the value only selects the drawing. offsetX moves the two
				// TOP-anchored variants 1 pixel left in the middle and right columns. With baseY
				// 80 those variants start at y 135, while logoImages[5] is centred at 163.
				if (script[scriptIndex][i * 2] == 5) {
					int offsetX[] = { 0, -1, -1 };
					if (script[scriptIndex][i * 2 + 1] == logoStar[0]) {
						graphics.drawImage(logo51Image,
								x + offsetX[i],
								baseY + 55, Graphics.TOP | Graphics.HCENTER);
					} else if (script[scriptIndex][i * 2 + 1] == logoStar[1]) {
						graphics.drawImage(logoImages[script[scriptIndex][i * 2]],
								x,
								baseY + 28 + 55, Graphics.HCENTER | Graphics.VCENTER);
					} else if (script[scriptIndex][i * 2 + 1] == logoStar[2]) {
						graphics.drawImage(logo52Image,
								x + offsetX[i],
								baseY + 55, Graphics.TOP | Graphics.HCENTER);
					}
				} else {
					// y = baseY + 28 + value + 55: with baseY 80 and value 16, the image is
					// centred at y 179.
					graphics.drawImage(logoImages[script[scriptIndex][i * 2]],
							x,
							baseY + 28 + script[scriptIndex][i * 2 + 1] + 55, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
		}
	}

	public final void loadImages() {
		screenWidth = 240;
		screenHeight = 320;
		// An exception stops loading at the failing image and is ignored, leaving that image and
		// the ones after it unchanged.
		try {
			logoImage = Image.createImage("/logoPng/gameLogo.png");
			// screenWidth was just set to 240, so this first branch is the one taken.
			if (screenWidth >= 240) {
				backgroundImage = Image.createImage("/logoPng/bg.png");
				soundAskImage = Image.createImage("/logoPng/soundAsk.png");
			} else if (screenWidth <= 128) {
				backgroundImage = Image.createImage("/logoPng/z_bg.png");
				soundAskImage = Image.createImage("/logoPng/soundAsk.png");
			} else if (screenWidth > 128 && screenWidth < 240) {
				backgroundImage = Image.createImage("/logoPng/bg.png");
				soundAskImage = Image.createImage("/logoPng/soundAsk.png");
			}
			logoImages = new Image[6];
			for (int i = 0; i < 6; i++) {
				logoImages[i] = Image.createImage("/logoPng/logo" + i + ".png");
			}
			logo51Image = Image.createImage("/logoPng/logo51.png");
			logo52Image = Image.createImage("/logoPng/logo52.png");
		} catch (Exception e) {
		}
		// With the fixed size these give columns 66, 120 and 172, and baseY 320 / 2 - 80 = 80.
		columnX[0] = screenWidth / 2 - 54;
		columnX[1] = screenWidth / 2;
		columnX[2] = screenWidth / 2 + 52;
		baseY = screenHeight / 2 - 80;
	}

	public static final boolean hasSavedSound() {
		return false;
	}

	/**
	 * Lazily loads the shared buttons, clears a fixed 240×320 area and centres lastButton. It then
	 * shows slices of moreButton through clip windows: a 120×12 strip below the centre and two
	 * 24×12 corner pieces. The image offset picks the slice; for example, the bottom-left clip
	 * starts at y 306 while the image is drawn at y 216, so the image's rows 90 to 101 show. The
	 * last clip stays set when the method returns.
	 */
	public static final void paintNavigation(Graphics graphics) {
		try {
			if (lastButton == null) {
				lastButton = Image.createImage("/logoPng/last.png");
			}
			if (moreButton == null) {
				moreButton = Image.createImage("/logoPng/more.png");
			}
		} catch (Exception e) {
		}
		graphics.setClip(0, 0, fixedWidth, fixedHeight);
		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, fixedWidth, fixedHeight);
		graphics.drawImage(lastButton, fixedWidth / 2, fixedHeight / 2,
				Graphics.VCENTER | Graphics.HCENTER);
		graphics.setClip(fixedWidth / 2 - 60, fixedHeight / 2, 120, 12);
		graphics.drawImage(moreButton, fixedWidth / 2 - 60, fixedHeight / 2, 0);

		graphics.setClip(0, fixedHeight - 14, 24, 12);
		graphics.drawImage(moreButton, 0, fixedHeight - 14 - 90, 0);
		graphics.setClip(fixedWidth - 24, fixedHeight - 14, 24, 12);
		graphics.drawImage(moreButton, fixedWidth - 24 - 24, fixedHeight - 14 - 90, 0);
	}

	/**
	 * Same layout with an 80×12 centre strip and 12×12 corners; the bottom-left image is drawn at
	 * x -72, so the corner clip shows its columns 72 to 83.
	 */
	public static final void paintNavigationCompact(Graphics graphics) {
		try {
			if (lastButton == null) {
				lastButton = Image.createImage("/logoPng/last.png");
			}
			if (moreButton == null) {
				moreButton = Image.createImage("/logoPng/more.png");
			}
		} catch (Exception e) {
		}
		graphics.setClip(0, 0, fixedWidth, fixedHeight);
		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, fixedWidth, fixedHeight);
		graphics.drawImage(lastButton, fixedWidth / 2, fixedHeight / 2,
				Graphics.VCENTER | Graphics.HCENTER);
		graphics.setClip(fixedWidth / 2 - 40, fixedHeight / 2, 80, 12);
		graphics.drawImage(moreButton, fixedWidth / 2 - 40 - 54, fixedHeight / 2 - 18, 0);

		graphics.setClip(0, fixedHeight - 14, 12, 12);
		graphics.drawImage(moreButton, -12 - 60, fixedHeight - 14 - 90, 0);
		graphics.setClip(fixedWidth - 12, fixedHeight - 14, 12, 12);
		graphics.drawImage(moreButton, fixedWidth - 12 - 84, fixedHeight - 14 - 90, 0);
	}

	/**
	 * Same layout with an 80×48 centre window: the clip spans y 160 to 207 and the image top is at
	 * 124, so its rows 36 to 83 show. The bottom-right image at x 168 shows its columns 48 to 71
	 * in the 216..239 clip.
	 */
	public static final void paintNavigationTall(Graphics graphics) {
		try {
			if (lastButton == null) {
				lastButton = Image.createImage("/logoPng/last.png");
			}
			if (moreButton == null) {
				moreButton = Image.createImage("/logoPng/more.png");
			}
		} catch (Exception e) {
		}
		graphics.setClip(0, 0, fixedWidth, fixedHeight);
		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, fixedWidth, fixedHeight);
		graphics.drawImage(lastButton, fixedWidth / 2, fixedHeight / 2,
				Graphics.VCENTER | Graphics.HCENTER);
		graphics.setClip(fixedWidth / 2 - 40, fixedHeight / 2, 80, 48);
		graphics.drawImage(moreButton, fixedWidth / 2 - 40 - 54, fixedHeight / 2 - 36, 0);

		graphics.setClip(0, fixedHeight - 14, 24, 12);
		graphics.drawImage(moreButton, 0, fixedHeight - 14 - 90, 0);
		graphics.setClip(fixedWidth - 24, fixedHeight - 14, 24, 12);
		graphics.drawImage(moreButton, fixedWidth - 24 - 48, fixedHeight - 14 - 90, 0);
	}
}
