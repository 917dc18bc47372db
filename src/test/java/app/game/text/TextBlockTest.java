/*
 * Checks that TextBlock breaks text at a marker and at the width, splits it into pages of whole
 * lines, turns pages on keys through TextBoxRenderer, and starts again at page 0 with a new layout
 * when its text is set.
 */
package app.game.text;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import app.game.core.GameCanvas;
import app.game.device.Device;
import support.Phone;

public class TextBlockTest {
    @Test
    public void breaksAtMarkersAndWidthAndTurnsPagesWithTheKeys() {
        Phone.boot();
        GameCanvas.graphics = Image.createImage(176, 220).getGraphics();
        TextBlock block = new TextBlock();
        // The marker is the two characters backslash and n, matching the marker string given to
        // layout.
        block.setText("一二三四五\\n六");
        // Two pixels of slack let three glyphs fit while a fourth does not, so "一二三四五" splits
        // after its third glyph.
        int width = TextRenderer.getWidth("一二三", false) + 2;
        // Two lines fit on a page, so page 0 holds two lines and page 1 holds "六".
        block.layout(width, 2 * TextBlock.lineHeight(false, 1, true), false, -1, "\\n", null, false, true);
        assertArrayEquals(new String[] { "一二三", "四五", "六" }, block.lines(false, false, true));
        assertEquals(3, block.getLineCount());

        assertFalse(block.hasPrevious(1));
        assertTrue(block.hasNext(false, 1, true, 1));
        Device.keyCode = -2;
        TextBoxRenderer.render(block, 0, 0, 20, false, 1, true, false, 1);
        assertTrue(block.hasPrevious(1));
        assertFalse(block.hasNext(false, 1, true, 1));
        // the last page cannot be passed
        TextBoxRenderer.render(block, 0, 0, 20, false, 1, true, false, 1);
        assertEquals(1, block.page);
        Device.keyCode = 50;
        new TextBoxRenderer().draw(block, 0, 0, 20, false, 1, true, false, 1, null);
        assertEquals(0, block.page);
        // The key is set back to the idle value, so later steps see no key held.
        Device.keyCode = 268435455;

        block.setText("一二三四");
        assertEquals(0, block.page);
        // The width given earlier still applies, so four glyphs make two lines.
        assertEquals(2, block.getLineCount());
    }
}
