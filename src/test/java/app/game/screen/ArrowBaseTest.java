/*
 * Checks that ArrowBase and its BouncingArrows subclass both move their offset by the step once
 * per drawn frame after one idle frame, so three frames at step 1 and a maximum of 5 give offset
 * 3.
 */
package app.game.screen;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import app.game.core.GameCanvas;
import support.Phone;

public class ArrowBaseTest {
    @Test
    public void cursorAndTabArrowsBounceOutwardAfterIdleFrames() {
        Phone.boot();
        GameCanvas.graphics = Image.createImage(176, 220).getGraphics();
        ArrowBase[] arrows = {new ArrowBase(), new BouncingArrows()};
        for (int a = 0; a < arrows.length; a++) {
            arrows[a].draw(88, 100, 10); // an idle frame before the bounce starts
            arrows[a].setMaxOffset(5);
            arrows[a].setStep(1);
            for (int frame = 0; frame < 3; frame++) {
                arrows[a].draw(88, 100, 10);
            }
            assertEquals(3, arrows[a].offset);
        }
    }
}
