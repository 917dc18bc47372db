package app.game.text;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.game.core.GameCanvas;

/**
 * Draws text in the system font on GameCanvas.graphics. Anchors are Graphics anchors; VCENTER
 * centres the line on y.
 */
public final class TextRenderer {
    private static final Font NORMAL = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    private static final Font LARGE = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);

    /** The font draw uses; TextBoxRenderer switches it for a block in the large font. */
    static Font face = NORMAL;

    static Font font(boolean bigFont) {
        return bigFont ? LARGE : NORMAL;
    }

    /** Draws in the colour already set on the graphics. */
    public static void draw(String s, int x, int y, int anchor) {
        Graphics g = GameCanvas.graphics;
        // The font is set on every call because the graphics is shared with other drawing.
        g.setFont(face);
        if ((anchor & Graphics.VCENTER) != 0) {
            // For example, a 16 px font at y 100 is drawn from top 92.
            y -= face.getHeight() >> 1;
            // drawString rejects VCENTER, so it is swapped for TOP.
            anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
        }
        g.drawString(s, x, y, anchor);
    }

    /** Draws the text in fill over a one-pixel border in outline (none when both are one colour). */
    public static void drawOutlined(String s, int x, int y, int anchor, int fill, int outline) {
        GameCanvas.graphics.setColor(outline);
        // Eight copies, one per neighbouring pixel, form the border; the fill is drawn last, on
        // top.
        for (int dx = -1; dx <= 1 && outline != fill; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (dx != 0 || dy != 0) {
                    draw(s, x + dx, y + dy, anchor);
                }
            }
        }
        GameCanvas.graphics.setColor(fill);
        draw(s, x, y, anchor);
    }

    /** Draws the text in fill over its shadow, one pixel down and right. */
    public static void drawShadowed(String s, int x, int y, int anchor, int fill, int shadow) {
        GameCanvas.graphics.setColor(shadow);
        draw(s, x + 1, y + 1, anchor);
        GameCanvas.graphics.setColor(fill);
        draw(s, x, y, anchor);
    }

    public static int getWidth(String s, boolean bigFont) {
        // Measured in the font asked for, not in face.
        return font(bigFont).stringWidth(s);
    }

    /** The height of a line with spacing pixels below it. */
    public static int getHeight(boolean bigFont, int spacing) {
        return font(bigFont).getHeight() + spacing;
    }

    public static int getLineHeight() {
        // Always the normal font, whatever face holds.
        return NORMAL.getHeight();
    }
}
