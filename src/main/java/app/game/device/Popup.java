package app.game.device;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.game.content.res.SpriteBank;
import app.game.text.TextRenderer;

/**
 * The modal notice drawn over every state. A plain notice closes on -5, -6, -7 or '5' and then
 * runs its action, if any; a question runs its action on -5, -6 or '5' and closes without it
 * on -7. While it is open the canvas gives it the keys instead of the game.
 */
public final class Popup {
    private static String text;
    private static boolean ask;
    private static Runnable onYes;
    private static int[] shade = new int[0];

    /**
     * Replaces any open notice, and that notice's action is dropped without running.
     */
    public static void show(String message, boolean question, Runnable action) {
        ask = question;
        onYes = action;
        text = message;
    }

    public static boolean isOpen() {
        return text != null;
    }

    public static void keyPressed(int code) {
        // Taken before the switch so a question's -7 can drop it while a notice keeps it.
        Runnable action = onYes;
        switch (code) {
            case -7:
                if (ask) {
                    action = null;
                }
                // a notice closes on -7 as on the other keys
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                // Closed before the action runs, so an action that calls show leaves the new
                // notice open.
                text = null;
                onYes = null;
                if (action != null) {
                    action.run();
                }
                break;
            // Other keys leave the notice open.
            default:
                break;
        }
    }

    public static void paint(Graphics g) {
        // Read once, so every step below works on the same message.
        String message = text;
        if (message == null) {
            return;
        }
        // The clip is reset to the whole 176 x 220 area so the shade covers it whatever clip was
        // left set.
        g.setClip(0, 0, 176, 220);
        drawShade(g, 50, 0, 0, 176, 220);
        int lineHeight = TextRenderer.getLineHeight();
        // Lines break at the two-character "\n" marker of the text table and at 136 px.
        String[] lines = new String[16];
        int count = 0;
        int begin = 0;
        // The last slot is kept for the rest of the text; once 15 lines are full, the remainder
        // becomes the final line without further breaks.
        for (int i = 0; i < message.length() && count < lines.length - 1; i++) {
            if (message.startsWith("\\n", i)) {
                lines[count++] = message.substring(begin, i);
                begin = i + 2;
                // Skips the marker's second character.
                i++;
            } else if (TextRenderer.getWidth(message.substring(begin, i + 1), false) > 136) {
                // The character that overflowed starts the next line.
                lines[count++] = message.substring(begin, i);
                begin = i;
            }
        }
        lines[count++] = message.substring(begin);
        // For example, 3 lines of 16 px give a 72 px box with top (220 - 72) / 2 = 74.
        int height = count * lineHeight + 24;
        int top = (220 - height) >> 1;
        drawShade(g, 85, 14, top, 148, height);
        g.setColor(16777215);
        // drawRect covers w + 1 by h + 1 pixels, so 147 and height - 1 frame exactly the 148 x
        // height shade.
        g.drawRect(14, top, 147, height - 1);
        for (int i = 0; i < count; i++) {
            TextRenderer.drawOutlined(lines[i], 88, top + 12 + i * lineHeight, Graphics.TOP | Graphics.HCENTER, 16777215, 0);
        }
        TextRenderer.drawShadowed(SpriteBank.text(19), 1, 219, Graphics.BOTTOM | Graphics.LEFT, 16711679, 2845337);
        if (ask) {
            TextRenderer.drawShadowed(SpriteBank.text(20), 175, 219, Graphics.BOTTOM | Graphics.RIGHT, 16711679, 2845337);
        }
    }

    /**
     * Darkens the rectangle: black at alphaPct percent opacity.
     */
    public static void drawShade(Graphics g, int alphaPct, int x, int y, int w, int h) {
        if (w <= 0 || h <= 0) {
            return;
        }
        // The buffer only grows and is reused across calls.
        if (shade.length < w * h) {
            shade = new int[w * h];
        }
        // For example, 50 gives alpha 127 and 85 gives 216.
        int argb = (alphaPct * 255 / 100) << 24;
        for (int i = w * h - 1; i >= 0; i--) {
            shade[i] = argb;
        }
        // Only the first w * h entries are used; with processAlpha set, the alpha is kept.
        g.drawImage(Image.createRGBImage(shade, w, h, true), x, y, Graphics.TOP | Graphics.LEFT);
    }
}
