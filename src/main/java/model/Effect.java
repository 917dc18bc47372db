/*
 * Keeps one animation clip with a position, an amount and a visibility flag. setAnimation must run
 * before draw, which plays the clip at the position plus an offset and may write the amount beside
 * it; dispose frees the clip.
 */
package model;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import app.game.content.anim.AnimLoader;
import app.game.content.anim.AnimSprite;
import app.game.text.TextRenderer;

/**
 * A one-shot animation at a position, with an optional amount ("-N") drawn beside it.
 */
public class Effect {
    private AnimSprite animation;
    private int x, y;
    private int amount;
    private boolean visible = true;

    public final void setAnimation(int id) {
        // Every id picks a clip within entry 0 of sprite file 131, and with looping off the clip
        // plays once and stops.
        animation = AnimLoader.load(131, 0);
        animation.setAnimation(id);
        animation.setLooping(false);
    }

    public final AnimSprite getAnimation() {
        return animation;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final void setAmount(int amount) {
        this.amount = amount;
    }

    public final int getAmount() {
        return amount;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean isVisible() {
        return visible;
    }

    /** Draws at the position moved by dx, dy; the animation advances as it draws. */
    public final void draw(int dx, int dy) {
        if (!visible) {
            return;
        }
        animation.draw(x + dx, y + dy, Sprite.TRANS_NONE, -1, 100);
        // An amount of 0 or less draws no text, and a Prize never draws one here: amount 30 on a
        // plain Effect shows "-30" 12 pixels to the right.
        if (amount > 0 && !(this instanceof Prize)) {
            TextRenderer.drawOutlined("-" + amount, x + dx + 12, y + dy, Graphics.VCENTER | Graphics.LEFT, 0xffffff, 0);
        }
    }

    public final void dispose() {
        // The null check lets dispose run twice, or before any setAnimation.
        if (animation != null) {
            animation.dispose();
            animation = null;
        }
    }
}
