/*
 * Plays a horizontal strip image one frame per nextFrame, drawn bottom-centred 22 pixels below the
 * given point. frameWidth is width / totalFrames, so a 96-wide strip with 3 frames gives 32.
 * isFinished becomes true once currentFrame reaches totalFrames, which takes 3 calls.
 */
package game.element;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 帧效果
 */
public final class FrameEffect {

    int tick = 0;
    int x, y;
    int currentFrame, totalFrames;
    int frameHeight, frameWidth;
    Image image;

    FrameEffect(Image image, int width, int height, int x, int y, int totalFrames) {
        this.image = image;
        frameWidth = width / totalFrames;
        frameHeight = height;
        this.x = x;
        this.y = y + 22;
        this.totalFrames = totalFrames;
    }

    public final void paint(Graphics g) {
        g.drawRegion(image, currentFrame * frameWidth, 0, frameWidth, frameHeight, 0, x, y, Graphics.HCENTER | Graphics.BOTTOM);
    }

    public final void nextFrame() {
        tick++;
        currentFrame++;
    }

    public final boolean isFinished() {
        if (currentFrame == totalFrames) {
            return true;
        } else {
            return false;
        }
    }
}
