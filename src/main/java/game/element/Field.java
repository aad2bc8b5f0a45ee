/*
 * Runs the play field: a six-by-six board of 34-pixel tiles, the cursor, and the enemies, shots,
 * death effects and floating score labels on it. Each updateAll moves the cursor and ticks the
 * enemies, turning every dead one into four outgoing shots and a death effect, then moves shots
 * and effects and drops finished ones. A dead enemy is kept in pieces, which paintPieces and
 * Upgrades read, and in removed, which feeds the combo bar. Painting is split into paintAll for
 * board and HUD, plus separate passes for enemies, shots, effects and cursor. Layout coordinates
 * live in static fields that Shot also reads.
 */
package game.element;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.GameSave;
import game.GameScreen;
import game.draw.AnimatedSprite;
import game.ui.Input;
import res.Resource;
import res.ResourceCache;
import util.TickCounter;
import util.UiDraw;

/**
 * 游戏面板
 */
public final class Field {

    public static int cursorX, cursorY;
    /**
     * Six tiles of 34 pixels. paintTiles turns any width above 204 into gaps between tiles.
     */
    public static int gridWidth = 204;
    public static int gridHeight = 204;
    /**
     * Computed once at class load from the starting grid size: originX = (240 - 204) / 2 = 18 and
     * originY = 26 + 13 / 2 = 32. Later changes to gridWidth or gridHeight do not move the origin.
     */
    public static final int originX = (240 - gridWidth) / 2;
    public static final int originY = 26 + (217 - gridHeight) / 2;
    public static final int hudX = originX + 10;
    public static int scoreX = hudX;
    public static int scoreY = 268;
    /**
     * 204 / 3 * 2 = 136, the x of the power icon and its value.
     */
    public static final int powerX = gridWidth / 3 * 2;
    /**
     * Indexed by Enemy.kind when a dead enemy fires its shots, so kinds run 0..7, the same range
     * that paintBars colours.
     */
    public static final int[] shotResIds = {45, 6, 44, 40, 41, 43, 39, 42};

    public AnimatedSprite cursor = null;
    public Resource boardRes, backdrop, stageLabel, stageBadge;
    private int labelY = 0;
    public Resource timeIcon, scoreIcon, powerIcon;
    public int barMaxWidth = 218;
    public int barWidth = barMaxWidth;
    /**
     * paintTiles draws tileA for 0 and tileB for 1, giving an alternating checkerboard.
     */
    int[][] checker = {
        {0, 1, 0, 1, 0, 1},
        {1, 0, 1, 0, 1, 0},
        {0, 1, 0, 1, 0, 1},
        {1, 0, 1, 0, 1, 0},
        {0, 1, 0, 1, 0, 1},
        {1, 0, 1, 0, 1, 0}
    };
    public Image tileA = null, tileB = null;
    public Image dieImage;
    public Vector enemies = null;
    public int kills = 0, combo = 0;
    public Vector shots = null, effects = null;
    public TickCounter timer = null, timerAlt = null;
    /**
     * pieces holds every dead enemy in kill order, and Field only ever appends to it. removed
     * holds the dead enemies since the last resetLists.
     */
    public Vector pieces, removed;
    /**
     * Indexed by GameSave.stage / 3, so stage must stay below 18.
     */
    private int[] boardResIds = {0, 46, 47, 48, 49, 0};
    public boolean showBars = false;
    private int barDrawWidth = 0;
    public boolean cursorVisible = true;

    public Field() {
        enemies = new Vector();
        effects = new Vector();
        shots = new Vector();
        pieces = new Vector();
        resetLists();
        // 68 is two tiles, so the cursor starts on the third row and column.
        cursorX = originX + 68;
        cursorY = originY + 68;
        cursor = new AnimatedSprite(4, 0, 0, 0, 0, 0, false, true);
        // The returned resource is not kept; the call is made only for its effect on
        // ResourceCache.
        ResourceCache.get(29, true);
        loadImages();
        loadBoard();
    }

    public final void loadImages() {
        // unloadImages evicts each of these ids, so the two lists must change together.
        stageLabel = ResourceCache.get(12, true);
        stageBadge = ResourceCache.get(13, true);
        timeIcon = ResourceCache.get(15, true);
        scoreIcon = ResourceCache.get(14, true);
        powerIcon = ResourceCache.get(10, true);
    }

    public final void unloadImages() {
        stageLabel = null;
        ResourceCache.evict(12);
        stageBadge = null;
        ResourceCache.evict(13);
        timeIcon = null;
        ResourceCache.evict(15);
        scoreIcon = null;
        ResourceCache.evict(14);
        powerIcon = null;
        ResourceCache.evict(10);
    }

    /**
     * Starts a new combo by replacing removed with an empty list and resetting combo at the same
     * time. This keeps removed.size() equal to combo for paintBars.
     */
    public final void resetLists() {
        int i;
        if (removed == null) {
            removed = new Vector();
            showBars = true;
            combo = 0;
        } else {
            showBars = false;
            for (i = 0; i < removed.size(); i++) {
                removed.removeElementAt(i);
            }
            removed = new Vector();
            showBars = true;
            combo = 0;
        }
    }

    /**
     * Leaves removed null. paintBars and updateEnemies read it, so resetLists must run before
     * either.
     */
    public final void clearRemoved() {
        int i;
        if (removed != null) {
            for (i = 0; i < removed.size(); i++) {
                removed.removeElementAt(i);
            }
        }
        removed = null;
    }

    public final void loadBoard() {
        loadBackdrop();
        // Must run after GameSave.stage is set, since the stage picks the board resource.
        boardRes = ResourceCache.get(boardResIds[GameSave.stage / 3], true);
        try {
            // An IOException skips every image after the one that failed, leaving those fields as
            // they were.
            tileA = Image.createImage("/png/rect1.png");
            tileB = Image.createImage("/png/rect2.png");
            dieImage = Image.createImage("/png/die.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void loadBackdrop() {
        // Fetches only when nothing is held, so repeated calls reuse one resource until
        // releaseBackdrop clears it.
        if (backdrop == null) {
            backdrop = ResourceCache.get(8, true);
        }
    }

    public final void paintBackground(Graphics g) {
        Resource.drawResource(g, backdrop, 0, 0, 0, 0, 0, 0, 0);
    }

    public final void releaseBackdrop() {
        backdrop = null;
        ResourceCache.evict(8);
    }

    /**
     * Evicts by the current stage, so stage must not change between loadBoard and this call.
     */
    public final void releaseBoard() {
        boardRes = null;
        ResourceCache.evict(boardResIds[GameSave.stage / 3]);
        releaseBackdrop();
        tileA = null;
        tileB = null;
        dieImage = null;
    }

    /**
     * A death in updateEnemies creates shots and an effect, which then move in the same update.
     */
    public final void updateAll() {
        moveCursor();
        updateEnemies();
        updateShots();
        updateEffects();
        GameSave.resetIfEmpty();
    }

    public final void paintAll(Graphics g) {
        paintBackground(g);
        Resource.drawResource(g, boardRes, originX, originY, 0, 0, 0, 0, 0);
        paintTiles(g);
        paintHud(g);
    }

    public final void paintTiles(Graphics g) {
        int spacing;
        int row;
        g.drawImage(tileA, originX, originY, 0);
        g.drawImage(tileB, originX + 34, originY, 0);
        // With gridWidth 204 the gap is 0 and tiles repeat every 34 pixels, offset by 1. For
        // example, column 2, row 1 lands at originX + 69, originY + 35.
        spacing = (gridWidth - 204) / 5;
        for (row = 0; row < 6; row++) {
            for (int col = 0; col < 6; col++) {
                if (checker[row][col] == 0) {
                    g.drawImage(tileA, originX + 1 + col * (34 + spacing), originY + 1 + row * (34 + spacing), 0);
                } else {
                    g.drawImage(tileB, originX + 1 + col * (34 + spacing), originY + 1 + row * (34 + spacing), 0);
                }
            }
        }
    }

    public final void paintHud(Graphics g) {
        paintStage(g);
        paintTime(g);
        paintPower(g);
        if (showBars) {
            paintBars(g);
        }
        paintPieces(g);
        paintScore(g);
    }

    public final void paintBars(Graphics g) {
        int barX;
        int seg = 0;
        int idx;
        int rowOffset;

        // With no combo the outline keeps the last width. Otherwise the bar is shrunk to a
        // multiple of combo so every slot is the same width: combo 5 gives seg 43, barWidth 215,
        // an outline 217 wide and barX 12.
        if (combo == 0) {
            barDrawWidth = barWidth;
        } else {
            barWidth = barMaxWidth;
            seg = barWidth / combo;
            barWidth = barWidth / combo * combo;
            barDrawWidth = seg * combo + 2;
        }
        barX = (240 - barWidth) / 2;
        g.drawRect(barX - 1, 242, barDrawWidth, 9);
        // Each removed enemy fills its own seg-wide slot with 8 one-pixel lines in its kind's
        // colour.
        for (idx = 0; idx < removed.size(); idx++) {
            for (rowOffset = 0; rowOffset < 8; rowOffset++) {
                switch (((Enemy) removed.elementAt(idx)).kind) {
                    case 0:
                        g.setColor(247, 84, 165);
                        break;
                    case 1:
                        g.setColor(255, 234, 3);
                        break;
                    case 2:
                        g.setColor(247, 138, 125);
                        break;
                    case 3:
                        g.setColor(4, 3, 2);
                        break;
                    case 4:
                        g.setColor(250, 250, 250);
                        break;
                    case 5:
                        g.setColor(106, 215, 254);
                        break;
                    case 6:
                        g.setColor(97, 231, 57);
                        break;
                    case 7:
                        g.setColor(120, 89, 253);
                        break;
                }
                g.drawLine(barX + idx * seg, 243 + rowOffset, barX + (idx + 1) * seg, 243 + rowOffset);
            }
        }
    }

    public final void paintPieces(Graphics g) {
        int i;
        int points;
        int textX, textY;

        for (i = 0; i < pieces.size(); i++) {
            // The i-th kill shows +(i+1)*10, so the third shows +30. Upgrades.recompute adds up
            // the same series.
            points = (i + 1) * 10;
            g.setColor(16776960);
            textX = ((Enemy) pieces.elementAt(i)).px - 12;
            textY = ((Enemy) pieces.elementAt(i)).py - 10;
            g.drawString("+" + points, textX, textY, 0);
            // Raises the label by moving the dead enemy's own py up 2 pixels per paint until the
            // text passes y -30. That enemy is no longer in enemies, so the move does not affect
            // hit tests.
            if (textY > -30) {
                ((Enemy) this.pieces.elementAt(i)).py -= 2;
            }
        }
    }

    public final void paintTime(Graphics g) {
        Resource.drawResource(g, timeIcon, hudX, 253, 0, 0, 0, 0, 0);
        // bonusTime is multiplied by 1000 before formatting.
        UiDraw.drawStringSprites(g, 16, TickCounter.formatTime(GameScreen.bonusTime * 1000, 0), hudX + 35, 255, 20, (byte) 0, 0);
    }

    public final void paintPower(Graphics g) {
        Resource.drawResource(g, powerIcon, powerX, 253, 0, 0, 0, 0, 0);
        UiDraw.drawStringSprites(g, 16, String.valueOf(GameScreen.upgrades.power), powerX + 25, 257, 20, (byte) 0, 0);
    }

    public final void paintScore(Graphics g) {
        int textX;
        String score, divider;
        scoreX = hudX;
        Resource.drawResource(g, scoreIcon, scoreX, scoreY, 0, 0, 0, 0, 0);
        // Gold is drawn green only when it is above targets[stage][0], and red otherwise.
        if (GameScreen.upgrades.gold > GameScreen.targets[GameSave.stage][0]) {
            g.setColor(97, 231, 57);
        } else {
            g.setColor(247, 84, 65);
        }
        score = String.valueOf(GameScreen.upgrades.gold);
        divider = "\uff0f";
        textX = scoreX + 30;
        g.drawString(score, textX, scoreY - 2, 0);
        g.setColor(0);
        // Each score character is taken as 13 pixels wide. Gold 250 puts the divider at textX + 39
        // and the target at textX + 58.
        g.drawString(divider, textX + score.length() * 13, scoreY - 2, 0);
        UiDraw.drawStringSprites(g, 16, String.valueOf(GameScreen.targets[GameSave.stage][0]), textX + score.length() * 13 + 19, scoreY + 2, 20, (byte) 0, 0);
    }

    public final void paintStage(Graphics g) {
        int badgeX = centerX(stageBadge);
        // labelY stays 0 in this class, so the label and digits sit at the top of the screen.
        Resource.drawResource(g, stageLabel, centerX(stageLabel), labelY, 0, 0, 0, 0, 0);
        // Case 0 covers stage 0..9, drawing one digit; case 1 draws 10..19 as two.
        switch (GameSave.stage / 10) {
            case 0:
                UiDraw.drawStringSprites(g, 13, String.valueOf(GameSave.stage % 10), badgeX, labelY, 20, (byte) 0, 0);
                break;
            case 1:
                UiDraw.drawStringSprites(g, 13, String.valueOf(GameSave.stage / 10), badgeX - 5, labelY, 20, (byte) 0, 0);
                UiDraw.drawStringSprites(g, 13, String.valueOf(GameSave.stage % 10), badgeX + 5, labelY, 20, (byte) 0, 0);
                break;
        }
    }

    public final void paintCursor(Graphics g) {
        if (!cursorVisible || cursor == null) {
            return;
        }
        // Advancing here ties the cursor animation to paint calls rather than to updates.
        cursor.advance();
        cursor.drawAt(g, cursorX, cursorY);
    }

    public final int centerX(Resource res) {
        // The 240 by 320 screen size is built in, as in the other layout constants.
        return (240 - Resource.getWidth(res, 0)) / 2;
    }

    public final int centerY(Resource res) {
        return (320 - Resource.getHeight(res, 0)) / 2;
    }

    public final void moveCursor() {
        // Only one direction moves per call, checked in the order up, down, left, right, using
        // Input bits 1, 2, 4 and 8. Each step is one 34-pixel tile. From the start at originY +
        // 68, the bounds keep cursorY between originY and originY + 170, which covers the six
        // rows.
        if (Input.isHeld(1)) {
            if (cursorY > originY) {
                cursorY -= 34;
            }
        } else if (Input.isHeld(2)) {
            if (cursorY + 34 < gridHeight + originY) {
                cursorY += 34;
            }
        } else if (Input.isHeld(4)) {
            if (cursorX > originX) {
                cursorX -= 34;
            }
        } else if (Input.isHeld(8)) {
            if (cursorX + 34 < gridWidth + originX) {
                cursorX += 34;
            }
        }
    }

    public final void updateShots() {
        int i;
        Shot shot;
        if (shots.size() <= 0) {
            return;
        }
        for (i = 0; i < shots.size(); i++) {
            shot = (Shot) shots.elementAt(i);
            // update also applies hits, so an enemy killed here is only found dead by
            // updateEnemies on the next updateAll.
            shot.update();
            if (shot.isOffScreen()) {
                // Removal comes before release, so the list never holds a shot whose sprite is
                // null.
                shots.removeElement(shot);
                shot.release();
                // the next shot has moved into this slot
                i--;
            }
        }
    }

    public final void updateEffects() {
        int i;
        FrameEffect effect;
        if (effects.size() <= 0) {
            return;
        }
        for (i = 0; i < effects.size(); i++) {
            effect = (FrameEffect) effects.elementAt(i);
            // Effects step one frame per update and are dropped as soon as isFinished is true,
            // before they are painted again.
            effect.nextFrame();
            if (effect.isFinished()) {
                effects.removeElement(effect);
                i--;
            }
        }
    }

    public final void updateEnemies() {
        int i;
        Enemy enemy;
        FrameEffect effect;
        Shot shot;
        int t;

        if (enemies.size() <= 0) {
            return;
        }
        for (i = 0; i < enemies.size(); i++) {
            enemy = (Enemy) enemies.elementAt(i);
            enemy.tick();
            if (enemy.isDead()) {
                // The same Enemy object goes into pieces and removed, so the label movement in
                // paintPieces changes it in both lists.
                pieces.addElement(enemy);
                removed.addElement(enemy);
                kills++;
                combo++;
                // pending is set only for a death that happens while no shot or effect is alive.
                // Deaths caused during a running cascade leave it unchanged.
                if (effects.size() == 0 && shots.size() == 0) {
                    GameScreen.upgrades.pending = true;
                }
                // 向四个方向发射
                for (t = 0; t < 4; t++) {
                    // t runs 0..3, which are Shot's up, down, left and right, and each shot starts
                    // at the dead enemy's centre. The enemy leaves enemies in this same pass,
                    // before any shot moves, so none of its shots can hit it.
                    shot = new Shot(shotResIds[enemy.kind], t, enemy.kind, enemy.px, enemy.py);
                    shots.addElement(shot);
                }
                enemies.removeElement(enemy);
                i--;
                // Needs dieImage from loadBoard. The strip is split into 3 frames.
                effect = new FrameEffect(dieImage, dieImage.getWidth(), dieImage.getHeight(), enemy.px, enemy.py, 3);
                effects.addElement(effect);
            }
        }
    }

    public final void paintEnemies(Graphics g) {
        int i;
        Enemy enemy;

        if (enemies.size() <= 0) {
            return;
        }
        for (i = 0; i < enemies.size(); i++) {
            enemy = (Enemy) enemies.elementAt(i);
            enemy.paint(g);
        }
    }

    public final void paintEffects(Graphics g) {
        int i;
        FrameEffect effect;
        if (effects.size() <= 0) {
            return;
        }
        for (i = 0; i < effects.size(); i++) {
            effect = (FrameEffect) effects.elementAt(i);
            effect.paint(g);
        }
    }

    public final void paintShots(Graphics g) {
        int i;
        Shot shot;
        if (shots.size() <= 0) {
            return;
        }
        for (i = 0; i < shots.size(); i++) {
            shot = (Shot) shots.elementAt(i);
            shot.paint(g);
        }
    }

    /**
     * 根据坐标查找敌人
     */
    public final Enemy findEnemyAt(int x, int y) {
        int i;
        Enemy enemy;
        if (enemies.size() > 0) {
            for (i = 0; i < enemies.size(); i++) {
                enemy = (Enemy) enemies.elementAt(i);
                // x, y are a tile's top-left corner, as given to the Enemy constructor. The first
                // enemy found at that tile is returned.
                if (enemy.px == x + 17 && enemy.py == y + 17) {
                    return enemy;
                }
            }
        } else {
            return null;
        }
        return null;
    }
}
