/*
 * Holds one animation resource with its current action and frame, and draws it through
 * Resource.drawResource at a position stored as short. The resource comes from ResourceCache by
 * resId, either in the constructor or lazily through getFrames after release has dropped it. Every
 * draw and advance path goes through getFrames first. The advance methods step the frame by
 * elapsed time, and the running flag gates only drawing, not advancing.
 */
package game.draw;

import javax.microedition.lcdui.Graphics;

import res.AnimationResource;
import res.Resource;
import res.ResourceCache;

/**
 * 动画精灵
 */
public final class AnimatedSprite {

    private int action;
    private int frame;
    public int resId;
    public int width, transform;
    public long lastTime;
    public short x, y;
    Resource frames;
    public boolean cyclic, running;

    /**
     * Takes a ready resource and leaves resId at 0, so if frames is later nulled, getFrames fetches
     * resource 0.
     */
    public AnimatedSprite(Resource frames, int x, int y) {
        // A later lazy reload through getFrames passes this cyclic value.
        cyclic = true;
        lastTime = System.currentTimeMillis();
        start(x, y);
        this.frames = frames;
    }

    /**
     * Parameter order is action, width, x, y, transform. The frames are fetched at once with the
     * same cyclic flag that getFrames uses later.
     */
    public AnimatedSprite(int resId, int action, int width, int x, int y, int transform, boolean flag, boolean cyclic) {
        lastTime = System.currentTimeMillis();
        start(x, y);
        this.resId = resId;
        this.cyclic = cyclic;
        this.frames = ResourceCache.get(resId, cyclic);
        this.width = width;
        this.transform = transform;
        this.action = action;
    }

    private void start(int x, int y) {
        running = true;
        setPosition(x, y);
    }

    /**
     * Moves the stored position to x, y as a side effect, then draws with anchor 0. Both
     * coordinates are cut to short.
     */
    public final void drawAt(Graphics g, int x, int y) {
        if (getFrames() == null || !running) {
            return;
        }
        setPosition(x, y);
        Resource.drawResource(g, frames, this.x, this.y, action, width, frame, transform, 0);
    }

    public final void drawAtFrame(Graphics g, int x, int y, int anchor) {
        if (getFrames() == null || !running) {
            return;
        }
        setPosition(x, y);
        Resource.drawResource(g, frames, this.x, this.y, action, width, frame, transform, anchor);
    }

    /**
     * 帧动画
     */
    public final int advance() {
        int nextFrame;
        long nowTs = System.currentTimeMillis();
        // Returns 0 when Resource.nextFrame gives a negative value, and leaves frame and lastTime
        // alone in that case. Otherwise it stores the frame and restarts the timer from now,
        // returning 2 if the new frame is 0 and 1 for any other frame. It uses a fixed 100 ms
        // interval.
        if ((nextFrame = Resource.nextFrame(getFrames(), action, frame, lastTime, nowTs, 100L)) >= 0) {
            if (frame != nextFrame) {
                // The cast keeps only the low byte, so frame indexes must stay within 0..127.
                frame = (byte) nextFrame;
            }
            lastTime = nowTs;
            if (nextFrame == 0) {
                return 2;
            } else {
                return 1;
            }
        } else {
            return 0;
        }
    }

    /**
     * 按给定间隔推进帧动画
     */
    public final int advanceWithin(long interval) {
        int nextFrame;
        long ts = System.currentTimeMillis();
        // Gives the same result codes as advance, but the caller chooses the interval; Enemy
        // passes 150 ms.
        if ((nextFrame = Resource.nextFrame(getFrames(), action, frame, lastTime, ts, interval)) >= 0) {
            if (frame != nextFrame) {
                frame = (byte) nextFrame;
            }
            lastTime = ts;
            if (nextFrame == 0) {
                return 2;
            } else {
                return 1;
            }
        } else {
            return 0;
        }
    }

    public final int getAction() {
        return action;
    }

    public final void setFrame(int frame) {
        this.frame = (byte) frame;
    }

    public final void setAction(int action) {
        this.action = (byte) action;
    }

    public final int getFrameCount(int action) {
        AnimationResource sprite;
        // Returns -1 when no resource loads or the resource is not an AnimationResource.
        if ((sprite = getAnimation()) == null) {
            return -1;
        }
        return sprite.frameCount(action);
    }

    public final Resource getFrames() {
        // Reloads after release or after a failed fetch, with the same resId and cyclic flag as
        // before.
        if (frames == null) {
            frames = ResourceCache.get(resId, cyclic);
        }
        return frames;
    }

    public final AnimationResource getAnimation() {
        Resource sprite;
        if ((sprite = getFrames()) != null && (sprite instanceof AnimationResource)) {
            return (AnimationResource) sprite;
        }
        return null;
    }

    public final void setPosition(int ax, int ay) {
        x = (short) ax;
        y = (short) ay;
    }

    /**
     * Evicts the cache entry by the resource's own id, not resId, then drops the local reference.
     * A sprite that holds no resource has nothing to evict.
     */
    public final void release() {
        if (frames != null) {
            ResourceCache.evict(frames.id);
        }
        frames = null;
    }
}
