package app.game.gfx;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import app.game.core.GameCanvas;

/**
 * Draws images on GameCanvas.graphics.
 */
public final class ImageRenderer {
    /**
     * Draws the whole image turned by a Sprite.TRANS_* value; the anchor applies to the turned image.
     */
    public static void drawTransformed(Image img, int x, int y, int anchor, int transform) {
        // The whole image goes through drawRegion because drawImage cannot apply a transform.
        GameCanvas.graphics.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
    }

    public static void drawRegion(Image img, int x, int y, int srcX, int srcY, int w, int h, int anchor) {
        // The region is drawn unturned and placed at x, y by the anchor.
        GameCanvas.graphics.drawRegion(img, srcX, srcY, w, h, Sprite.TRANS_NONE, x, y, anchor);
    }
}
