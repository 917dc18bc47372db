/*
 * Checks SpriteBank images and texts. It covers tinting through a palette, turning an image grey,
 * and scaling its alpha by a percentage. It also checks that a loaded set is cached until
 * ResourceCache unloads or clears it.
 */
package app.game.content.res;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Phone;

public class SpriteBankTest {
    @BeforeClass
    public static void boot() {
        Phone.boot();
    }

    /**
     * Reads the top-left pixel as a packed ARGB int.
     */
    private static int pixel(Image img) {
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0];
    }

    @Test
    public void tintSwapsPaletteColoursGreysLockedAndScalesAlpha() {
        // image 102/0 is flat 0x335e7a, the colour palettes 1..4 swap for a level colour
        assertEquals(0xff335e7a, pixel(SpriteBank.image(102, 0)));
        assertEquals(0xff41af3c, pixel(SpriteBank.tintedImage(102, 0, 1, 100)));
        assertEquals(0xffffffff, pixel(SpriteBank.tintedImage(102, 0, 0, 100)));
        // palette 5 leaves colours it does not list alone
        assertEquals(0xff335e7a, pixel(SpriteBank.tintedImage(102, 0, 5, 100)));
        // Palette 100 turns the colour grey, so the red, green and blue bytes come out equal.
        int grey = pixel(SpriteBank.tintedImage(102, 0, 100, 100));
        assertEquals(grey & 0xff, grey >> 8 & 0xff);
        assertEquals(grey & 0xff, grey >> 16 & 0xff);
        // With palette -1 only the alpha is scaled: 255 * 70 / 100 = 178 after integer division.
        assertEquals(178, pixel(SpriteBank.tintedImage(102, 0, -1, 70)) >>> 24);
    }

    @Test
    public void unloadedSetIsReadAgainWhenNextAskedFor() {
        Image first = SpriteBank.image(56, 0);
        // A second request returns the same cached Image object.
        assertSame(first, SpriteBank.image(56, 0));
        ResourceCache.unload(56);
        Image again = SpriteBank.image(56, 0);
        assertNotSame(first, again);
        assertEquals(first.getWidth(), again.getWidth());
        // clear drops every loaded set, so the next request builds a fresh image again.
        ResourceCache.clear();
        assertNotSame(again, SpriteBank.image(56, 0));
    }

    @Test
    public void textTableGivesEveryIdTheScreensUse() {
        new SpriteBank();
        assertEquals("正在加载", SpriteBank.text(5));
        // Each id from 87 to 105 is checked to have a non-empty text.
        for (int id = 87; id <= 105; id++) {
            assertTrue(id + " missing", SpriteBank.text(id).length() > 0);
        }
    }
}
