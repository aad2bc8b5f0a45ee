/*
 * Drawing helpers for a fixed 240 by 320 screen. They cover clip save and restore, white tiling,
 * word wrapping and drawing of text with inline "&RRGGBB" color tags, numbers and strings drawn as
 * sprite frames, soft-key buttons with their hit tests, and animated paging arrows. Text goes
 * through wrapLines first, and its (start, length) pairs, relative to the text offset, are handed
 * to drawColoredLines with the same array and offset. Resources load lazily into static fields;
 * several methods only load on their first call and draw nothing until the next.
 */
package util;

import game.ui.Input;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UiDraw {
    /**
     * Pointer hit rectangles as {x, y, width, height}: row 0 for the left soft key and row 1 for
     * the right. drawSoftKey also takes its drawing positions from them.
     */
    public static final int[][] buttonBounds;

    public static int bottomLine = 295;

    /**
     * Animation counter shared by the three arrow methods. It runs from 1 to 100 and wraps, and
     * (animTick / 5) % 2 flips every five ticks, so calling several arrow methods per frame
     * advances it faster.
     */
    static int animTick;

    /**
     * Arrow sprite, resource 53, loaded on first use by the arrow methods.
     */
    public static res.Resource pageArrow;

    /**
     * Resource 126, cached by drawLongDigits; other icon ids are fetched again on each call.
     */
    public static res.Resource cachedIcon;

    /**
     * Resource 54 for drawStringSprites, kept apart from cachedIcon (resource 126 of
     * drawLongDigits).
     */
    public static res.Resource cachedStringIcon;

    /**
     * Tile used by fillTiled; it stays null until the first white fill loads it.
     */
    public static Image whiteImage = null;

    /**
     * Soft-key background, resource 9 from ResourceCache, loaded on first use by drawSoftKey and
     * drawSoftKeyAt.
     */
    public static res.Resource softKeyBar;

    UiDraw() {
    }

    static {
        buttonBounds = new int[][]{{1, 289, 55, 31}, {185, 289, 55, 31}};
    }

    /**
     * Only white (16777215, that is 0xFFFFFF) is handled; other colors draw nothing. The first
     * white call only loads the tile and returns, so that frame stays unfilled. Tiles step by 16
     * pixels and their count rounds up. For example, w = 40 gives 40 / 16 + 1 = 3 columns covering
     * 48 pixels, and the temporary clip trims the overhang back to the rectangle.
     */
    public static final void fillTiled(Graphics g, int color, int x, int y, int w, int h) {
        if (color == 16777215) {
            if (whiteImage == null) {
                whiteImage = MiscUtil.loadImage("/png/white.png");
                return;
            }
            int[] rect = setClipSaving(g, x, y, w, h);
            int nx = w / 16 + (w % 16 == 0 ? 0 : 1);
            int ny = h / 16 + (h % 16 == 0 ? 0 : 1);
            for (int j = 0; j < nx; j++) {
                for (int k = 0; k < ny; k++) {
                    g.drawImage(whiteImage, x + j * 16, y + k * 16, 0);
                }
            }
            restoreClip(g, rect);
            return;
        }
    }

    /**
     * Puts back a clip saved by setClipSaving; rect must be the {x, y, width, height} array that
     * call returned.
     */
    public static final void restoreClip(Graphics g, int[] rect) {
        g.setClip(rect[0], rect[1], rect[2], rect[3]);
    }

    /**
     * Returns the current clip and then narrows it. clipRect intersects, so the new clip never
     * exceeds the old one. Each call must be paired with restoreClip on the returned array, or
     * later drawing stays clipped.
     */
    public static final int[] setClipSaving(Graphics g, int x, int y, int width, int height) {
        int[] rect = {g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()};
        g.clipRect(x, y, width, height);
        return rect;
    }

    // Splits text into lines as (start, length) pairs; "&RRGGBB" color tags take no width.
    public static final int[] wrapLines(char[] str, int off, int len, int width) {
        // width2 is the pixel width of the current line, offLen the index where that line starts
        // (relative to off), s the next free slot in locate and n the line count. Example with
        // every character 4 pixels wide, width 10 and text "abcd": the third character brings
        // width2 to 12 > 10, so (0, 2) is recorded and a line begins at index 2 with width2 = 4.
        // The tail then adds (2, 2), giving {0, 2, 2, 2}.
        int width2 = 0;
        int offLen = 0;
        int s = 0;
        int n = 0;
        // Set when a color tag sits at the very start of the current line and cleared by any other
        // character. If it is still set at the end, the trailing line holding only tags is not
        // emitted.
        boolean isAttr = false;
        // Grows by 10 entries whenever it is full; the result is trimmed to exactly n pairs at the
        // end.
        int[] locate = new int[20];
        int i = 0;
        while (i < len) {
            if (str[off + i] == '&') {
                boolean suc = true;
                int j = 0;
                while (j < 6) {
                    // A tag needs all six following characters to be hex digits inside len;
                    // otherwise the '&' is measured like any other character.
                    if (i + 1 + j >= len || !isHexDigit(str[off + i + 1 + j])) {
                        suc = false;
                        break;
                    }
                    j++;
                }
                if (suc) {
                    if (i == offLen) {
                        isAttr = true;
                    }
                    // Skips the '&' and its six digits without adding any width.
                    i += 6;
                    i++;
                    continue;
                }
            }
            isAttr = false;
            if (str[off + i] != '\r' && str[off + i] != '\n') {
                int cw = Input.font.charWidth(str[off + i]);
                width2 += cw;
                // The character that overflows begins the next line, so a line exceeds width only
                // when a single character is wider than width.
                if (width2 - width > 0) {
                    if (s >= locate.length) {
                        int[] tmp2 = locate;
                        locate = new int[locate.length + 10];
                        System.arraycopy(tmp2, 0, locate, 0, tmp2.length);
                    }
                    locate[s] = offLen;
                    s++;
                    locate[s] = i - offLen;
                    s++;
                    n++;
                    width2 = cw;
                    offLen = i;
                }
            } else {
                // A CR or LF ends the line, and the break character is left out of the recorded
                // length.
                if (s >= locate.length) {
                    int[] tmp = locate;
                    locate = new int[locate.length + 10];
                    System.arraycopy(tmp, 0, locate, 0, tmp.length);
                }
                locate[s] = offLen;
                s++;
                locate[s] = i - offLen;
                s++;
                n++;
                width2 = 0;
                // A break character directly followed by another is consumed with it as a single
                // break, so "\r\n" yields one line and the next line starts after both.
                if (i + 1 < len && (str[off + i + 1] == '\r' || str[off + i + 1] == '\n')) {
                    i++;
                }
                offLen = i + 1;
            }
            i++;
        }
        if (s >= locate.length) {
            int[] tmp3 = locate;
            locate = new int[locate.length + 10];
            System.arraycopy(tmp3, 0, locate, 0, tmp3.length);
        }
        // Unless only tags remain, the rest forms a last line even when empty. len = 0 gives {0,
        // 0}, and "ab\n" gives (0, 2) followed by an empty (3, 0).
        if (!isAttr) {
            locate[s] = offLen;
            locate[s + 1] = len - offLen;
            n++;
        }
        int[] locate2 = new int[n * 2];
        System.arraycopy(locate, 0, locate2, 0, n * 2);
        return locate2;
    }

    public static final void drawColoredLines(Graphics g, char[] data, int off, int[] locate, int locateOff, int n, int x, int y) {
        int h = g.getFont().getHeight();
        int startLine = (g.getClipY() - y) - h;
        if (startLine < 0) {
            startLine = 0;
        }
        startLine /= h;
        int endLine = (g.getClipY() + g.getClipHeight()) + h - y;
        if (endLine < 0) {
            endLine = 0;
        }
        int endLine2 = endLine / h;
        int y2 = y + (startLine * h) + 4;
        int color = g.getColor();
        int curColor = color;
        // Find the color in effect at the first visible line from the preceding lines.
        for (int i = startLine - 1; i >= 0 && i < n; i--) {
            int s = locate[locateOff + (i * 2)];
            int l = locate[locateOff + (i * 2) + 1];
            // Within the nearest earlier line that has tags, the last tag wins. Lines without tags
            // are passed over, and if no earlier line has one the caller's color stays.
            boolean attr = false;
            int colorLen = l;
            int colorOff = off + s;
            int p;
            do {
                p = indexOfColorTag(data, colorOff, colorLen);
                if (p >= 0) {
                    curColor = parseHex(data, p + 1, 6);
                    attr = true;
                    // Moves the window past the seven-character tag, so the remaining length drops
                    // by (p + 7) - colorOff.
                    colorLen -= ((p + 6) + 1) - colorOff;
                    colorOff = p + 6 + 1;
                }
            } while (p >= 0);
            if (attr) {
                break;
            }
        }
        g.setColor(curColor);
        for (int i2 = startLine; i2 < endLine2 && i2 < n; i2++) {
            int x2 = x;
            int s2 = locate[locateOff + (i2 * 2)];
            int l2 = locate[locateOff + (i2 * 2) + 1];
            int colorLen2 = l2;
            int colorOff2 = off + s2;
            int p2;
            do {
                p2 = indexOfColorTag(data, colorOff2, colorLen2);
                if (p2 >= 0) {
                    int tColor = parseHex(data, p2 + 1, 6);
                    // Text before the tag is drawn in the current color and x2 advances by its
                    // width. The tag's color then applies to what follows, including later lines.
                    g.drawChars(data, colorOff2, p2 - colorOff2, x2, y2, 0);
                    x2 += g.getFont().charsWidth(data, colorOff2, p2 - colorOff2);
                    colorLen2 -= ((p2 + 6) + 1) - colorOff2;
                    colorOff2 = p2 + 6 + 1;
                    g.setColor(tColor);
                } else {
                    g.drawChars(data, colorOff2, colorLen2, x2, y2, 0);
                }
            } while (p2 >= 0);
            y2 += h;
        }
        g.setColor(color);
    }

    /**
     * Returns the absolute index in data (not relative to off) of the first '&' followed by six
     * hex digits within the window, or -1. A tag cut off by len is not found.
     */
    public static final int indexOfColorTag(char[] data, int off, int len) {
        for (int i = 0; i < len; i++) {
            if (data[off + i] == '&') {
                boolean s = true;
                for (int j = 0; j < 6; j++) {
                    if (i + 1 + j >= len || !isHexDigit(data[off + i + 1 + j])) {
                        s = false;
                        break;
                    }
                }
                if (s) {
                    return i + off;
                }
            }
        }
        return -1;
    }

    /**
     * Returns -1 for any other character; callers test isHexDigit first.
     */
    public static final int hexDigitValue(char c) {
        if (c >= 'a' && c <= 'f') {
            return (c - 'a') + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return (c - 'A') + 10;
        }
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        return -1;
    }

    public static final boolean isHexDigit(char c) {
        // Branch-free range test: ('9' - c) | (c - '0') is negative whenever either difference is,
        // so it is non-negative only for '0' to '9'. The two letter ranges work the same way.
        return (('9' - c) | (c - '0')) >= 0 || (('f' - c) | (c - 'a')) >= 0 || (('F' - c) | (c - 'A')) >= 0;
    }

    /**
     * Reads up to len hex digits, most significant first, and stops early at the first non-hex
     * character, returning what was read. For example, "FF0000" gives 0xFF0000 and "1g" gives 1.
     */
    public static final int parseHex(char[] data, int off, int len) {
        int ret = 0;
        for (int i = 0; i < len; i++) {
            if (!isHexDigit(data[off + i])) {
                return ret;
            }
            ret = (ret << 4) + hexDigitValue(data[off + i]);
        }
        return ret;
    }

    /**
     * Draws each byte of MiscUtil.toDigitBytes(number) as a frame of the icon, advancing by the
     * width of frame 0. align 0 starts at x, 1 centers on x and 2 ends at x; other values draw
     * nothing but still return x + n * iw. Example: 3 digits, iw = 8, x = 100 and align 1 give x2
     * = 100 - 12 = 88, digits at 88, 96 and 104, and a return of 112. dot == 1 appends frame 18
     * and adds its width to the result.
     */
    public static final int drawLongDigits(Graphics g, int iconId, long number, int x, int y, int anc, byte align, int dot) {
        res.Resource icon;
        if (iconId == 126) {
            if (cachedIcon == null) {
                cachedIcon = res.Resource.get(126);
            }
            icon = cachedIcon;
        } else {
            icon = res.Resource.get(iconId);
        }
        int iw = res.Resource.getWidth(icon, 0);
        byte[] ns = MiscUtil.toDigitBytes(number);
        int n = ns.length;
        switch (align) {
            case 0:
                for (int i = 0; i < n; i++) {
                    res.Resource.drawResource(g, icon, x + (i * iw), y, ns[i], anc, 0, 0, 0);
                }
                break;
            case 1:
                int x2 = x - ((n * iw) >> 1);
                for (int i2 = 0; i2 < n; i2++) {
                    res.Resource.drawResource(g, icon, x2 + (i2 * iw), y, ns[i2], anc, 0, 0, 0);
                }
                x = x2;
                break;
            case 2:
                int x3 = x - (n * iw);
                for (int i3 = 0; i3 < n; i3++) {
                    res.Resource.drawResource(g, icon, x3 + (i3 * iw), y, ns[i3], anc, 0, 0, 0);
                }
                x = x3;
                break;
        }
        int x4 = x + (n * iw);
        if (dot == 1) {
            res.Resource.drawResource(g, icon, x4, y, 18, anc, 0, 0, 0);
            x4 += res.Resource.getWidth(icon, 18);
        }
        return x4;
    }

    /**
     * Works like drawLongDigits, but takes frames from MiscUtil.encodeNumericString and caches
     * resource 54. Frame 14 is drawn 2 pixels right of its slot without changing the advance, and
     * the returned x includes an extra 2-pixel gap. dot 1 appends frame 18 at that x; dot 2 and 3
     * append frame 15 one pixel further right but add only its width.
     */
    public static final int drawStringSprites(Graphics g, int iconId, String str, int x, int y, int anc, byte align, int dot) {
        res.Resource icon;
        int blankWidth = 0;
        if (iconId == 54) {
            if (cachedStringIcon == null) {
                cachedStringIcon = res.Resource.get(54);
            }
            icon = cachedStringIcon;
        } else {
            icon = res.Resource.get(iconId);
        }
        int iw = res.Resource.getWidth(icon, 0);
        byte[] ns = MiscUtil.encodeNumericString(str);
        int n = ns.length;
        switch (align) {
            case 0:
                for (int i = 0; i < n; i++) {
                    res.Resource.drawResource(g, icon, x + (i * iw) + (ns[i] == 14 ? 2 : 0), y, ns[i], anc, 0, 0, 0);
                }
                break;
            case 1:
                int x2 = x - ((n * iw) >> 1);
                for (int i2 = 0; i2 < n; i2++) {
                    res.Resource.drawResource(g, icon, x2 + (i2 * iw) + (ns[i2] == 14 ? 2 : 0), y, ns[i2], anc, 0, 0, 0);
                }
                x = x2;
                break;
            case 2:
                int x3 = x - (n * iw);
                for (int i3 = 0; i3 < n; i3++) {
                    res.Resource.drawResource(g, icon, x3 + (i3 * iw) + (ns[i3] == 14 ? 2 : 0), y, ns[i3], anc, 0, 0, 0);
                }
                x = x3;
                break;
        }
        int x4 = x + (n * iw) + 2;
        if (dot == 1) {
            res.Resource.drawResource(g, icon, x4, y, 18, anc, 0, 0, 0);
            x4 += res.Resource.getWidth(icon, 18);
        } else if (dot == 2) {
            res.Resource.drawResource(g, icon, x4 + 1, y, 15, anc, 0, 0, 0);
            x4 += res.Resource.getWidth(icon, 15);
        } else if (dot == 3) {
            res.Resource.drawResource(g, icon, x4 + 1, y, 15, anc, 0, 0, 0);
            x4 += res.Resource.getWidth(icon, 15);
        }
        return x4;
    }

    /**
     * True when the pointer is inside the left rectangle or Input reports key code 131072 pressed.
     */
    public static final boolean isLeftSoftKeyHit() {
        return Input.isPointerInRect(buttonBounds[0][0], buttonBounds[0][1], buttonBounds[0][2], buttonBounds[0][3]) || Input.isKeyPressed(131072);
    }

    /**
     * Same test on the right rectangle with key code 262144.
     */
    public static final boolean isRightSoftKeyHit() {
        return Input.isPointerInRect(buttonBounds[1][0], buttonBounds[1][1], buttonBounds[1][2], buttonBounds[1][3]) || Input.isKeyPressed(262144);
    }

    /**
     * Matches str against eight fixed labels to pick frame 0 to 7 of resource 11; any other string
     * draws nothing. Position 0 draws the bar at the left rectangle. Any other position draws the
     * bar anchored top-right at x 239 and the label 9 pixels into the right rectangle. Both rows
     * share y 289, so row 0's y serves either side.
     */
    public static final void drawSoftKey(Graphics g, String str, byte position) {
        if (softKeyBar == null) {
            softKeyBar = res.ResourceCache.get(9, true);
        }
        int textId = -1;
        if (str.equals("返回")) {
            textId = 0;
        } else if (str.equals("进入")) {
            textId = 1;
        } else if (str.equals("声音")) {
            textId = 2;
        } else if (str.equals("退出")) {
            textId = 3;
        } else if (str.equals("继续")) {
            textId = 4;
        } else if (str.equals("重来")) {
            textId = 5;
        } else if (str.equals("取消")) {
            textId = 6;
        } else if (str.equals("确定")) {
            textId = 7;
        }
        if (textId >= 0) {
            if (position == 0) {
                res.Resource.drawResource(g, softKeyBar, buttonBounds[0][0], buttonBounds[0][1], 0, 0, 0, 0, 0);
                res.Resource.draw(g, 11, buttonBounds[0][0] + 9, buttonBounds[0][1] + 4, textId, 0, 0, 0, 0);
            } else {
                res.Resource.drawResource(g, softKeyBar, 239, buttonBounds[0][1], 0, 0, 0, 2, Graphics.TOP | Graphics.RIGHT);
                res.Resource.draw(g, 11, buttonBounds[1][0] + 9, buttonBounds[0][1] + 4, textId, 0, 0, 0, 0);
            }
        }
    }

    /**
     * Uses the same label mapping as drawSoftKey, but at the caller's x and y. The label always
     * goes at x + 9, y + 4, while the bar for a position other than 0 is anchored top-right at x.
     */
    public static final void drawSoftKeyAt(Graphics g, String str, byte position, int x, int y) {
        if (softKeyBar == null) {
            softKeyBar = res.ResourceCache.get(9, true);
        }
        int textId = -1;
        if (str.equals("返回")) {
            textId = 0;
        } else if (str.equals("进入")) {
            textId = 1;
        } else if (str.equals("声音")) {
            textId = 2;
        } else if (str.equals("退出")) {
            textId = 3;
        } else if (str.equals("继续")) {
            textId = 4;
        } else if (str.equals("重来")) {
            textId = 5;
        } else if (str.equals("取消")) {
            textId = 6;
        } else if (str.equals("确定")) {
            textId = 7;
        }
        if (textId >= 0) {
            if (position == 0) {
                res.Resource.drawResource(g, softKeyBar, x, y, 0, 0, 0, 0, 0);
                res.Resource.draw(g, 11, x + 9, y + 4, textId, 0, 0, 0, 0);
            } else {
                res.Resource.drawResource(g, softKeyBar, x, y, 0, 0, 0, 2, Graphics.TOP | Graphics.RIGHT);
                res.Resource.draw(g, 11, x + 9, y + 4, textId, 0, 0, 0, 0);
            }
        }
    }

    /**
     * Places two arrows arrowWidth + interval to the left and right of x, pushed 3 more pixels
     * outward on alternate five-tick spans. For example, animTick 7 gives (7 / 5) % 2 * 3 = 3.
     * With isAnim false the tick is not advanced, so the arrows hold still. The first call only
     * loads the sprite.
     */
    public static final void drawHorizontalArrows(Graphics g, int x, int y, int interval, boolean isAnim) {
        if (isAnim) {
            if (animTick == 100) {
                animTick = 0;
            }
            animTick++;
        }
        if (pageArrow == null) {
            pageArrow = res.ResourceCache.get(53, true);
            return;
        }
        int arrowWidth = res.Resource.getWidth(pageArrow, 0);
        res.Resource.drawResource(g, pageArrow, (x - arrowWidth) - interval - ((animTick / 5) % 2) * 3, y, -1, 0, 0, 2, Graphics.HCENTER | Graphics.VCENTER);
        res.Resource.drawResource(g, pageArrow, x + interval + arrowWidth + ((animTick / 5) % 2) * 3, y, -1, 0, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Draws the same arrows as drawHorizontalArrows plus a "cur/sum" label on x, its top at y
     * minus half the font height so it sits centered on y.
     */
    public static final void drawArrowsWithCount(Graphics g, int x, int y, int interval, int curPage, int sumPage, boolean isAnim) {
        if (isAnim) {
            if (animTick == 100) {
                animTick = 0;
            }
            animTick++;
        }
        if (pageArrow == null) {
            pageArrow = res.ResourceCache.get(53, true);
            return;
        }
        int arrowWidth = res.Resource.getWidth(pageArrow, 0);
        res.Resource.drawResource(g, pageArrow, (x - arrowWidth) - interval - ((animTick / 5) % 2) * 3, y, -1, 0, 0, 2, Graphics.HCENTER | Graphics.VCENTER);
        res.Resource.drawResource(g, pageArrow, x + interval + arrowWidth + ((animTick / 5) % 2) * 3, y, -1, 0, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
        // The "cur/sum" text appears only when both counts are positive.
        if (curPage > 0 && sumPage > 0) {
            g.drawString(curPage + "/" + sumPage, x, y - (Input.fontHeight >> 1), Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Always advances animTick. Type 1 puts the arrows beside x, spaced by frame 0's width; any
     * other type puts them above and below y, spaced by frame 0's height, moving apart by 3 pixels
     * on alternate spans.
     */
    public static final void drawVerticalArrows(Graphics g, int x, int y, int interval, int type) {
        if (animTick == 100) {
            animTick = 0;
        }
        animTick++;
        if (pageArrow == null) {
            pageArrow = res.ResourceCache.get(53, true);
            return;
        }
        if (type == 1) {
            int arrowWidth = res.Resource.getWidth(pageArrow, 0);
            res.Resource.drawResource(g, pageArrow, (x - arrowWidth) - interval - ((animTick / 5) % 2) * 3, y, -1, 0, 0, 7, Graphics.HCENTER | Graphics.VCENTER);
            res.Resource.drawResource(g, pageArrow, x + interval + arrowWidth + ((animTick / 5) % 2) * 3, y, -1, 0, 0, 5, Graphics.HCENTER | Graphics.VCENTER);
            return;
        }
        int arrowHeight = res.Resource.getHeight(pageArrow, 0);
        res.Resource.drawResource(g, pageArrow, x, (y - arrowHeight) - interval - ((animTick / 5) % 2) * 3, -1, 0, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
        res.Resource.drawResource(g, pageArrow, x, y + arrowHeight + interval + ((animTick / 5) % 2) * 3, -1, 0, 0, 1, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Covers the whole fixed 240 by 320 screen.
     */
    public static final void fillScreen(Graphics g, int color) {
        g.setColor(color);
        fillRect(g, 0, 0, 240, 320, color);
    }

    /**
     * Leaves the graphics color set to color afterwards.
     */
    public static final void fillRect(Graphics g, int x, int y, int w, int h, int color) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }
}
