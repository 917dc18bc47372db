/*
 * Draws one sprite that slides diagonally up and to the left by offset and back again. Each draw
 * call advances the offset after painting.
 */
package app.game.screen;

import app.game.content.res.SpriteBank;
import app.game.gfx.ImageRenderer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class BounceSprite {
    protected int direction = 1;
    protected int offset;
    protected int maxOffset;
    protected int speed;

    public void draw(int x, int y) {
        ImageRenderer.drawTransformed(SpriteBank.image(54, 6), x - offset, y - offset, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
        
        offset += direction * speed;
        // Clamping keeps the offset in range: with maxOffset 3 it runs 0,1,2,3,2,1,0.
        if (offset >= maxOffset) {
			direction = - direction;
			offset = maxOffset;
		}
		
        if (offset <= 0) {
			direction = - direction;
			offset = 0;
		}
     }
    
    public final void setStep(int step) {
       speed = 1;
    }
    
    public final void setMaxOffset(int maxOffset) {
		this.maxOffset = maxOffset;
	}
}
