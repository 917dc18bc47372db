/*
 * Draws another image and moves it only horizontally, leftward by offset, using the same clamped
 * bounce between 0 and maxOffset as the parent.
 */
package app.game.screen;

import app.game.content.res.SpriteBank;
import app.game.gfx.ImageRenderer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class HorizontalBounceSprite extends BounceSprite {

    public final void draw(int x, int y) {
        ImageRenderer.drawTransformed(SpriteBank.image(56, 1), x - this.offset, y, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);

        this.offset += this.direction * this.speed;
        if (this.offset >= this.maxOffset) {
            this.direction = - this.direction;
            this.offset = this.maxOffset;
        }

        if (this.offset <= 0) {
            this.direction = - this.direction;
            this.offset = 0;
        }
    }
   
}
