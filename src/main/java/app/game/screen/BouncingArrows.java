package app.game.screen;

import app.game.content.res.SpriteBank;
import app.game.gfx.ImageRenderer;

import javax.microedition.lcdui.Image;

/**
 * Horizontal-only variant that draws a separate image for each side instead of one shared image.
 */
public final class BouncingArrows extends ArrowBase {
   
   public final void draw(int centerX, int centerY, int spacing) {
     Image img;
	   if (this.showLeft) {
            ImageRenderer.drawTransformed((img = SpriteBank.image(59, 12)), centerX - spacing - this.offset, centerY, 10, 0);
        }
        if (this.showRight) {
            ImageRenderer.drawTransformed((img = SpriteBank.image(59, 13)), centerX + spacing + this.offset, centerY, 6, 0);
        }

        // Same bounce as the base class: the overshoot past maxOffset is kept, not clamped.
        this.offset += this.direction * this.speed;
        if (this.offset > this.maxOffset) {
			this.direction = - this.direction;
		}
        if (this.offset <= 0) {
			this.direction = - this.direction;
		}
   }
}
