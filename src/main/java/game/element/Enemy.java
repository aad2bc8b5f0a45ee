/*
 * Models one enemy on the grid, whose health of 1 to 4 picks the sprite action, so each health
 * level shows its own animation row. Field ticks and paints it, shots lower its health through
 * damage, and Field removes it once isDead sees 0.
 */
package game.element;

import javax.microedition.lcdui.Graphics;

import game.draw.AnimatedSprite;

/**
 * 敌人
 */
public final class Enemy {
    public int kind, px, py, healthFrame, health;
    public AnimatedSprite sprite;

    public Enemy(short resId, int health, int kind, int x, int y) {
        this.sprite = new AnimatedSprite(resId, 0, -1, 0, 0, 0, false, true);
        this.kind = kind;
        // Centres the enemy 17 pixels into its tile. findEnemyAt adds the same offset when looking
        // it up.
        setPixel(x + 17, y + 17);
        this.health = health;
        setHealthFrame(health);
    }

    public final void setPixel(int x, int y) {
        px = x;
        py = y;
    }

    /**
     * 根据血量设置显示帧
     */
    public final void setHealthFrame(int health) {
        // Health outside 1..4, such as 0 after death, keeps the previous healthFrame.
        switch (health) {
            case 1:
                healthFrame = 0;
                break;
            case 2:
                healthFrame = 1;
                break;
            case 3:
                healthFrame = 2;
                break;
            case 4:
                healthFrame = 3;
                break;
        }
        sprite.setAction(healthFrame);
    }

    public final void paint(Graphics g) {
        sprite.drawAtFrame(g, px, py, 0);
    }

    public final void tick() {
        sprite.advanceWithin(150L);
    }

    public final boolean isDead() {
        if (health == 0) {
            return true;
        }
        return false;
    }

    public final void damage(int amount, boolean kill) {
        // Shots pass amount -1. With kill set, health 3 drops straight to 1 and health 1 drops to
        // 0. Without it, health 3 becomes 2, and a total below 0 is clamped to 0.
        if (!kill) {
            if (health + amount < 0) {
                health = 0;
            } else {
                health += amount;
            }
        } else if (health > 1) {
            health = 1;
        } else {
            health = 0;
        }
        setHealthFrame(health);
    }
}
