package app.game.screen;

import app.game.engine.resource.SpriteBank;
import app.game.graphics.ImageRenderer;

import javax.microedition.lcdui.Image;

/**
 * Same bounce as the parent but horizontal only, using another image.
 */
public final class BounceSpriteAlt extends BounceSprite {

    public final void draw(int x, int y) {
        Image img;
        ImageRenderer.draw((img = SpriteBank.getImage(56, 1)), x - this.offset, y, 20, 0);

        this.offset += this.direction * this.speed;
        // Clamped at both ends, so offset always stays within 0..maxOffset.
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
