/*
 * Animates a pair of arrows around a center point: setMode chooses vertical placement (mode 0) or
 * horizontal placement (any other mode), and setEnabled hides either arrow. Each draw call paints
 * at the current offset and then advances it for the next frame. Callers set the limit with
 * setMaxOffset and start the motion with setStep. Subclasses share the offset, direction and speed
 * fields and repeat the same bounce.
 */
package app.game.screen;

import app.game.content.res.SpriteBank;
import app.game.gfx.ImageRenderer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws the image twice, mirrored about a center point, and moves the pair in and out by offset
 * each frame; offset stays 0 until setStep sets speed.
 */
public class ArrowBase {
    protected int maxOffset = 0;
    protected int speed = 0;
    private int mode = 0;

    protected int direction = 1;
    protected int offset = 0;
    protected boolean showLeft = true;
	protected boolean showRight = true;
	
	public final void setMaxOffset(int maxOffset) {
		this.maxOffset = maxOffset;
	}
	
	public final void setStep(int step) {
       speed = 1;
       // Idle frames flip direction every frame; the bounce always starts outward.
       direction = 1;
    }
    
    public final void setMode(int mode) {
		this.mode = mode;
	}
	
	public void draw(int centerX, int centerY, int spacing) {
        Image img = SpriteBank.image(56, 0);

        if (this.mode == 0) {
            if (this.showLeft) {
                // Anchored at its bottom edge, so the upper arrow moves away from the center as
                // offset rises.
                ImageRenderer.drawTransformed(img, centerX, centerY - spacing - this.offset, Graphics.BOTTOM | Graphics.HCENTER, Sprite.TRANS_MIRROR_ROT180);
            }
            if (this.showRight) {
                ImageRenderer.drawTransformed(img, centerX, centerY + spacing + this.offset, Graphics.TOP | Graphics.HCENTER, Sprite.TRANS_NONE);
            }
        } else {
            if (this.showLeft) {
                ImageRenderer.drawTransformed(img, centerX - spacing - this.offset, centerY, Graphics.VCENTER | Graphics.RIGHT, Sprite.TRANS_ROT90);
            }
            if (this.showRight) {
                ImageRenderer.drawTransformed(img, centerX + spacing + this.offset, centerY, Graphics.VCENTER | Graphics.LEFT, Sprite.TRANS_ROT270);
            }
        }

        // The limit test is strict and nothing clamps the offset. With maxOffset 3 and speed 1 the
        // drawn offsets run 0,1,2,3,4,3,2,1,0, one step past the limit before turning back.
        this.offset += this.direction * this.speed;
        if (this.offset > this.maxOffset) {
			this.direction = - this.direction;
		}
        if (this.offset <= 0) {
			this.direction = - this.direction;
		}
    }
    
    public final void setEnabled(boolean showLeft, boolean showRight) {
        this.showLeft = showLeft;
        this.showRight = showRight;
    }
	
	
}
