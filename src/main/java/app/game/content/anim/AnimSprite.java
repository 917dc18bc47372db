package app.game.content.anim;

import javax.microedition.lcdui.Graphics;

import app.game.content.res.SpriteBank;
import app.game.fx.listener.EffectTracker;
import app.game.gfx.ImageRenderer;

/**
 * A sprite with its animations (rows of id, image set, first image, frame count). Each draw
 * shows the current frame, centred on x, y, and steps to the next. A looping animation starts
 * over after its last frame; any other stops on it, is finished and tells its listener once.
 */
public final class AnimSprite {
    private int[][] animations;
    private int[] current;
    private int frame;
    private boolean looping;
    private boolean finished;
    private EffectTracker listener;

    AnimSprite(int[][] animations) {
        this.animations = animations;
        // The first animation is current until setAnimation. A sprite with no animations throws
        // here.
        this.current = animations[0];
    }

    public void setAnimation(int id) {
        for (int i = 0; i < animations.length; i++) {
            // An unknown id keeps the current animation, but it still restarts at frame 0.
            if (animations[i][0] == id) {
                current = animations[i];
            }
        }
        setFrame(0);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setFrame(int frame) {
        this.frame = frame;
        // Clearing finished lets the listener be told again after this animation ends.
        finished = false;
    }

    public int getFrame() {
        return frame;
    }

    /**
     * Draws the frame turned by a Sprite.TRANS_* value, tinted as SpriteBank.tintedImage does.
     */
    public void draw(int x, int y, int transform, int tint, int alphaPct) {
        // The frame is drawn before it is advanced, so frame 0 is always shown first.
        ImageRenderer.drawTransformed(SpriteBank.tintedImage(current[1], current[2] + frame, tint, alphaPct), x, y, Graphics.VCENTER | Graphics.HCENTER, transform);
        // With 24 frames, frame runs 0 to 23. The draw of frame 23 then wraps or finishes.
        if (frame + 1 < current[3]) {
            frame++;
        } else if (looping) {
            frame = 0;
        } else if (!finished) {
            finished = true;
            if (listener != null) {
                listener.finished(this);
            }
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public void setListener(EffectTracker listener) {
        this.listener = listener;
    }

    /** Drops the listener; the sprite is not drawn again. */
    public void dispose() {
        listener = null;
        animations = null;
        current = null;
    }
}
