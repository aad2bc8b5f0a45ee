/*
 * Draws one of three overlays picked by the static mode: rain lines, star sparks or snow sprites.
 * Each reads drops, a list of int arrays holding x, y and, for sparks, a size. The caller must set
 * drops, width and height before painting.
 */
package game.element;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import res.Resource;

public final class Weather {

    public Random random;
    public Vector drops;
    public long tick;
    public int width, height;
    public static byte mode = 0;

    public final void paint(Graphics g) {
        switch (mode) {
            case 0:
                paintRain(g);
                break;
            case 1:
                paintSparks(g);
                break;
            case 2:
                paintSnow(g);
                break;
        }
    }

    public final int nextRandom(int bound) {
        if (random == null) {
            random = new Random();
            random.setSeed(System.currentTimeMillis());
        }
        return random.nextInt() % bound;
    }

    public final void paintRain(Graphics g) {
        g.setColor(16777215);
        // Rain renews its 150 drops on the first call of every three. tick 1 clears the list and
        // rolls new positions, ticks 2 and 3 redraw them, and passing 2 resets tick to 0.
        tick += 1L;
        if (tick == 1L) {
            drops.removeAllElements();
        }
        for (int i = 0; i < 150; i++) {
            int line[], x, y;
            if (tick == 1L) {
                x = nextRandom(width);
                y = nextRandom(height);
                drops.addElement(new int[]{x, y});
            } else {
                // Relies on the 150 entries written on tick 1.
                line = (int[]) drops.elementAt(i);
                x = line[0];
                y = line[1];
            }
            // Each drop is an 8-pixel line slanting one pixel left.
            g.drawLine(x, y, x - 1, y + 8);
        }
        if (tick > 2L) {
            tick = 0L;
        }
    }

    public final void paintSnow(Graphics g) {
        for (int i = 0; i < drops.size(); i++) {
            int[] pa;
            pa = (int[]) drops.elementAt(i);
            // Only x and y are used; resource 290 is drawn at each point with a top-left anchor.
            Resource.draw(g, 290, pa[0], pa[1], 0, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void paintSparks(Graphics g) {
        int[] pa;
        g.setColor(16777215);
        int i;
        for (i = 0; i < drops.size(); i++) {
            pa = (int[]) drops.elementAt(i);
            int s;
            // A size above 3 draws a plus and an X inside an s-by-s box; size 6 gives half 3, so
            // the bars cross at x + 3, y + 3. Smaller sizes draw a filled square.
            if ((s = pa[2]) > 3) {
                int half = s >> 1;
                g.drawLine(pa[0], pa[1] + half, pa[0] + s, pa[1] + half);
                g.drawLine(pa[0] + half, pa[1], pa[0] + half, pa[1] + s);
                g.drawLine(pa[0], pa[1], pa[0] + s, pa[1] + s);
                g.drawLine(pa[0] + s, pa[1], pa[0], pa[1] + s);
            } else {
                g.fillRect(pa[0], pa[1], s, s);
            }
        }
    }
}
