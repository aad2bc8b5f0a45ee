/*
 * Models a projectile fired by a dying enemy. Each update advances its animation, moves it 5
 * pixels along one axis and tests it against the field's enemies. The first enemy it reaches takes
 * one point of damage, or is cut to 1 or 0 health if it has the shot's kind, and hit is set. A
 * hit, or passing its bound, makes isOffScreen true, after which Field removes and releases it.
 */
package game.element;

import javax.microedition.lcdui.Graphics;

import game.GameScreen;
import game.draw.AnimatedSprite;
import util.TickCounter;

/**
 * 射击
 */
public final class Shot {

    public int sx;
    public int sy;
    public boolean hit;
    public int dir;
    public int kind;
    public AnimatedSprite sprite;
    public static TickCounter screenRef;

    /**
     * dir 0..3 is up, down, left, right. It also becomes the sprite's action through setDir.
     */
    Shot(int resId, int dir, int kind, int x, int y) {
        // Action 0 here is replaced at once by setDir.
        sprite = new AnimatedSprite(resId, 0, -1, 0, 0, 0, false, true);
        this.dir = dir;
        this.kind = kind;
        setDir(dir);
        setPos(x, y);
    }

    public final void setPos(int x, int y) {
        sx = x;
        sy = y;
    }

    public final void setDir(int dir) {
        sprite.setAction(dir);
    }

    public final void paint(Graphics g) {
        if (hit) {
            return;
        }
        sprite.drawAt(g, sx, sy);
    }

    public final void moveUp() {
        sy -= 5;
    }

    public final void moveDown() {
        sy += 5;
    }

    public final void moveLeft() {
        sx -= 5;
    }

    public final void moveRight() {
        sx += 5;
    }

    public final void update() {
        sprite.advance();
        switch (dir) {
            case 0:
                moveUp();
                break;
            case 1:
                moveDown();
                break;
            case 2:
                moveLeft();
                break;
            case 3:
                moveRight();
                break;
            default:
                break;
        }
        hitEnemy();
    }

    public final void release() {
        sprite.release();
        sprite = null;
    }

    public final boolean isOffScreen() {
        switch (dir) {
            case 0:
                // The bounds are per direction: above y 0, below originY + gridHeight + 10 (246
                // with the starting grid), left of x 0, and right of x 240. An unknown dir counts
                // as gone.
                if (hit || sy < 0) {
                    return true;
                }
                return false;
            case 1:
                if (hit || sy > Field.originY + Field.gridHeight + 10) {
                    return true;
                }
                return false;
            case 2:
                if (hit || sx < 0) {
                    return true;
                }
                return false;
            case 3:
                if (hit || sx > 240) {
                    return true;
                }
                return false;
            default:
                return true;
        }
    }

    public final boolean hitEnemy() {
        if (hit) {
            return false;
        }
        // Reads the field through GameScreen, so GameScreen.field must be set before any shot
        // updates.
        for (int i = 0; i < GameScreen.field.enemies.size(); i++) {
            Enemy e = (Enemy) GameScreen.field.enemies.elementAt(i);
            switch (dir) {
                case 0:
                    // Moving up needs the same column, an enemy above, and sy within 10 pixels of
                    // that enemy's centre. A shot leaving py 100 toward an enemy at py 66 first
                    // passes this test after 5 updates, at sy 75.
                    if (e.px == sx && e.py < sy && nearY(e)) {
                        hit = true;
                        // e.kind == kind makes this a kill blow; see Enemy.damage.
                        e.damage(-1, e.kind == kind);
                        return true;
                    }
                    break;
                case 1:
                    if (e.px == sx && e.py > sy && nearY(e)) {
                        hit = true;
                        e.damage(-1, e.kind == kind);
                        return true;
                    }
                    break;
                case 2:
                    // Left and right mirror the vertical cases, using rows and nearX.
                    if (e.px < sx && e.py == sy && nearX(e)) {
                        hit = true;
                        e.damage(-1, e.kind == kind);
                        return true;
                    }
                    break;
                case 3:
                    if (e.px > sx && e.py == sy && nearX(e)) {
                        hit = true;
                        e.damage(-1, e.kind == kind);
                        return true;
                    }
                    break;
                default:
                    return false;
            }
        }
        return false;
    }

    public final boolean nearY(Enemy other) {
        // The bounds are strict, so a gap of exactly 10 pixels does not count.
        if (sy > other.py - 10 && sy < other.py + 10) {
            return true;
        }
        return false;
    }

    public final boolean nearX(Enemy other) {
        if (sx > other.px - 10 && sx < other.px + 10) {
            return true;
        }
        return false;
    }
}
