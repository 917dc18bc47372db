package app.game.text;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import app.game.core.GameCanvas;
import app.game.device.Device;

/**
 * Draws a TextBlock's page in its box, in the block's colours. The box (the block's size) is
 * placed at x, y by a Graphics anchor; its lines sit at the left, the centre or the right of the
 * box as the anchor's horizontal part says. With pages > 0, up (-1, '2') and down (-2, '8') turn
 * that many pages.
 */
public final class TextBoxRenderer {
    public static void render(TextBlock block, int x, int y, int anchor, boolean bigFont, int spacing, boolean outlined, boolean shadowed, int pages) {
        if (pages > 0) {
            int key = Device.keyCode;
            // The hasPrevious and hasNext checks keep page within the text, so a turn never runs
            // past either end.
            if ((key == -1 || key == Canvas.KEY_NUM2) && block.hasPrevious(pages)) {
                block.page -= pages;
            } else if ((key == -2 || key == Canvas.KEY_NUM8) && block.hasNext(bigFont, spacing, outlined, pages)) {
                block.page += pages;
            }
        }
        // Only the anchor's horizontal bits choose the line alignment; they are 0 when none is
        // set.
        paint(block, x, y, anchor, anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT), bigFont, spacing, outlined, shadowed);
    }

    /** The same as render; the last argument is not used: every caller passes null. */
    public void draw(TextBlock block, int x, int y, int anchor, boolean bigFont, int spacing, boolean outlined, boolean shadowed, int pages, Object unused) {
        render(block, x, y, anchor, bigFont, spacing, outlined, shadowed, pages);
    }

    /** Draws the first page with every line centred in the box, small font, outlined. */
    public void drawCentered(TextBlock block, int x, int y, int anchor) {
        paint(block, x, y, anchor, Graphics.HCENTER, false, 1, true, false);
    }

    private static void paint(TextBlock block, int x, int y, int anchor, int align, boolean bigFont, int spacing, boolean outlined, boolean shadowed) {
        String[] lines = block.lines(bigFont, shadowed, outlined);
        int perPage = block.pageLines(bigFont, spacing, outlined);
        int lineHeight = TextBlock.lineHeight(bigFont, spacing, outlined);
        int first = block.page * perPage;
        // count is 0 or less when page lies past the text, and then no line is drawn.
        int count = Math.min(perPage, lines.length - first);
        int width = block.width;
        // Turns the anchor point into the box's left edge; for example, width 100 with HCENTER at
        // 88 gives 38.
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= width >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= width;
        }
        // Vertical placement uses the lines on this page, not the box height.
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= count * lineHeight >> 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= count * lineHeight;
        }
        // Edge-aligned lines sit 1 px inside the box, leaving room for a 1 px border.
        int lineX = (align == Graphics.HCENTER) ? x + (width >> 1) : (align == Graphics.RIGHT) ? x + width - 1 : x + 1;
        int lineAnchor = Graphics.TOP | (align == 0 ? Graphics.LEFT : align);
        // Likewise 1 px down, where the top row of an outline goes.
        y++;
        // draw reads this shared field, so it is switched for the block and set back to the small
        // font afterwards.
        TextRenderer.face = TextRenderer.font(bigFont);
        for (int i = 0; i < count; i++) {
            String line = lines[first + i];
            int lineY = y + i * lineHeight;
            if (outlined) {
                TextRenderer.drawOutlined(line, lineX, lineY, lineAnchor, block.fill, block.outline);
            } else if (shadowed) {
                TextRenderer.drawShadowed(line, lineX, lineY, lineAnchor, block.fill, block.outline);
            } else {
                GameCanvas.graphics.setColor(block.fill);
                TextRenderer.draw(line, lineX, lineY, lineAnchor);
            }
        }
        TextRenderer.face = TextRenderer.font(false);
    }
}
