/*
 * Draws separate left and right arrow images that drift outward from a center point and back.
 * There is no mode choice, and the parent's unclamped bounce is kept.
 */
package app.game.screen;

import app.game.content.res.SpriteBank;
import app.game.gfx.ImageRenderer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class BouncingArrows extends ArrowBase {
   
   public final void draw(int centerX, int centerY, int spacing) {
	   if (this.showLeft) {
            ImageRenderer.drawTransformed(SpriteBank.image(59, 12), centerX - spacing - this.offset, centerY, Graphics.VCENTER | Graphics.RIGHT, Sprite.TRANS_NONE);
        }
        if (this.showRight) {
            ImageRenderer.drawTransformed(SpriteBank.image(59, 13), centerX + spacing + this.offset, centerY, Graphics.VCENTER | Graphics.LEFT, Sprite.TRANS_NONE);
        }

        // As in the parent, the offset can pass maxOffset by one step before turning back.
        this.offset += this.direction * this.speed;
        if (this.offset > this.maxOffset) {
			this.direction = - this.direction;
		}
        if (this.offset <= 0) {
			this.direction = - this.direction;
		}
   }
}
