package app.game.screen;

import app.game.content.res.SpriteBank;
import app.game.gfx.ImageRenderer;

import javax.microedition.lcdui.Image;

/**
 * Moves one image diagonally toward the upper left and back, one step per frame once speed is set.
 */
public class BounceSprite {
    protected int direction = 1;
    protected int offset;
    protected int maxOffset;
    protected int speed;

    public void draw(int x, int y) {
        Image img;
        ImageRenderer.drawTransformed((img = SpriteBank.image(54, 6)), x - offset, y - offset, 20, 0);
        
        offset += direction * speed;
        // Clamping to maxOffset keeps the range at 0..maxOffset, so a speed above 1 cannot
        // overshoot.
        if (offset >= maxOffset) {
			direction = - direction;
			offset = maxOffset;
		}
		
        // With maxOffset at 0, both branches run and direction is flipped twice.
        if (offset <= 0) {
			direction = - direction;
			offset = 0;
		}
     }
    
    public final void setStep(int whichD) {
       speed = 1;
    }
    
    public final void setSpeed(int maxOffset) {
		this.maxOffset = maxOffset;
	}
}
