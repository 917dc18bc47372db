/*
 * Checks how AnimSprite steps frames. Each draw call moves one frame on. A one-shot animation
 * stays on its last frame and tells its listener once, while a looping one goes back to frame 0.
 */
package app.game.content.anim;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import app.game.core.GameCanvas;
import app.game.fx.listener.EffectTracker;
import model.Effect;
import support.Phone;

public class AnimSpriteTest {
    @Test
    public void oneShotStopsOnItsLastFrameAndTellsItsListenerOnce() {
        Phone.boot();
        // draw is given no Graphics, so the shared GameCanvas.graphics is first pointed at an
        // off-screen 176x220 image.
        GameCanvas.graphics = Image.createImage(176, 220).getGraphics();
        // sprite file 131 (effect_fs_01) entry 0 holds animation 62 of 8 frames
        AnimSprite sprite = AnimLoader.load(131, 0);
        sprite.setAnimation(62);
        Effect effect = new Effect();
        sprite.setListener(new EffectTracker(effect));
        // Seven draws from frame 0 reach frame 7, the last of eight, but the sprite only counts as
        // finished after the following draw.
        for (int i = 0; i < 7; i++) {
            sprite.draw(50, 50, 0, -1, 100);
        }
        assertEquals(7, sprite.getFrame());
        assertFalse(sprite.isFinished());
        sprite.draw(50, 50, 0, -1, 100);
        assertTrue(sprite.isFinished());
        assertFalse(effect.isVisible());
        // Making the effect visible again lets the next draw show whether the listener fires a
        // second time; it does not, and the frame stays at 7.
        effect.setVisible(true);
        sprite.draw(50, 50, 0, -1, 100);
        assertEquals(7, sprite.getFrame());
        assertTrue("told only once", effect.isVisible());
    }

    @Test
    public void loopingSpinnerStartsOver() {
        Phone.boot();
        GameCanvas.graphics = Image.createImage(176, 220).getGraphics();
        AnimSprite spinner = AnimLoader.load(151, 1);
        spinner.setAnimation(52);
        spinner.setLooping(true);
        for (int i = 0; i < 8; i++) {
            spinner.draw(88, 100, 0, -1, 100);
        }
        assertEquals(0, spinner.getFrame());
        assertFalse(spinner.isFinished());
    }
}
