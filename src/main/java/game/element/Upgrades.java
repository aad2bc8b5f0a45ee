/*
 * Keeps gold, power and the bonus earned from kills. applyAll first recomputes bonus from the
 * field's kill count and adds it to gold if a kill set pending. It then adds effects for runs of 2
 * and of 5 matching killed pieces. Those run bonuses land in bonus after gold has already been
 * updated, and the next recompute assigns bonus afresh.
 */
package game.element;

import game.GameScreen;

/**
 * 升级
 */
public final class Upgrades {
    public int bonus, gold, power;
    public static final int[][] runsOf2 = {
        {200, 0, 0},
        {0, 1, 0},
        {0, 0, 1},
        {0, 0, 0},
        {0, 2, 3},
        {1000, 0, 0},
        {0, 0, 0},
        {0, 0, 0}
    };
    public static final int[][] runsOf5 = {
        {600, 0, 0},
        {0, 2, 0},
        {0, 0, 3},
        {0, 0, 0},
        {0, 3, 5},
        {3000, 0, 0},
        {0, 0, 0},
        {0, 0, 0}
    };
    public byte level;
    public boolean pending;

    public Upgrades() {
        level = 0;
        bonus = 0;
        gold = 0;
        pending = false;
        power = 0;
    }

    public final void applyAll() {
        recompute();
        applyRuns(2);
        applyRuns(5);
    }

    public final void recompute() {
        int kills = GameScreen.field.kills;
        // Equals 10 + 20 + ... + 10k, the labels paintPieces shows, so 3 kills give 60.
        bonus = (1 + kills) * kills * 10 / 2;
        if (!pending) {
            return;
        }
        gold += bonus;
        pending = false;
    }

    /**
     * Only runs of 2 and 5 have effects. Rows 0..6 are tried as bit masks. Each matching row adds
     * {bonus, power, bonusTime}.
     */
    public final void applyRuns(int length) {
        // Rows run 0..6, so row 7 is never read.
        for (int i = 0; i < 7; i++) {
            if (matches(i, length)) {
                if (length == 5) {
                    bonus += runsOf5[i][0];
                    power += runsOf5[i][1];
                    GameScreen.bonusTime += runsOf5[i][2];
                }
                if (length == 2) {
                    bonus += runsOf2[i][0];
                    power += runsOf2[i][1];
                    GameScreen.bonusTime += runsOf2[i][2];
                }
            }
        }
    }

    public final boolean matches(int mask, int count) {
        int scanOffset;
        for (scanOffset = 0; scanOffset
                < GameScreen.field.pieces.size(); scanOffset++) {
            // A window matches when every kind in it has all the mask bits set. Mask 1 matches
            // kinds 3 and 5 but not 2. Mask 0 matches any window, so having at least count pieces
            // already earns row 0.
            int matchBits = mask;
            // Stops once the window would run past the last piece.
            if (scanOffset + count > GameScreen.field.pieces.size()) {
                return false;
            }
            for (int offset = scanOffset; offset
                    < scanOffset + count; offset++) {
                matchBits &= ((Enemy) GameScreen.field.pieces.elementAt(offset)).kind;
            }
            if (matchBits == mask) {
                return true;
            }
        }
        return false;
    }
}
