package app.game.text;

import java.util.Vector;

/**
 * A text broken into lines for a box and shown a page (a box height of lines) at a time.
 */
public final class TextBlock {
    private String text = "";
    int width;
    private int height;
    int fill;
    int outline;
    private String[] lines;
    private boolean bigFont;
    private boolean shadowed;
    private boolean outlined = true;
    /** The page shown. */
    int page;

    public void setText(String text) {
        this.text = text;
        // Dropping the lines makes the next lines() call lay out the text again.
        lines = null;
        page = 0;
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
        lines = null;
    }

    public void setColors(int fill, int outline) {
        this.fill = fill;
        this.outline = outline;
    }

    /**
     * Breaks the text into lines at most w wide: at each lineBreak marker, and between any two
     * characters where a line is full. maxLines keeps only the first lines (-1: all). The sixth
     * argument is not used: every caller passes null. A shadow widens the text by 1 px, an
     * outline by 2.
     */
    public void layout(int w, int h, boolean bigFont, int maxLines, String lineBreak, Object unused, boolean shadowed, boolean outlined) {
        setSize(w, h);
        this.bigFont = bigFont;
        this.shadowed = shadowed;
        this.outlined = outlined;
        // Widths are measured with the border included, so drawn lines fit the box.
        int extra = outlined ? 2 : (shadowed ? 1 : 0);
        Vector broken = new Vector();
        int start = 0;
        // The <= test makes empty text, or text ending in a marker, yield a final empty line.
        while (start <= text.length() && (maxLines < 0 || broken.size() < maxLines)) {
            int end = text.indexOf(lineBreak, start);
            if (end < 0) {
                end = text.length();
            }
            String part = text.substring(start, end);
            do {
                int n = part.length();
                // n stops at 1, so a character wider than w still takes a line of its own and the
                // loop always advances.
                while (n > 1 && TextRenderer.getWidth(part.substring(0, n), bigFont) + extra > w) {
                    n--;
                }
                broken.addElement(part.substring(0, n));
                part = part.substring(n);
            } while (part.length() > 0);
            // Skips the marker itself.
            start = end + lineBreak.length();
        }
        // Splitting the last part can add more than maxLines lines, so the list is cut back here.
        if (maxLines >= 0 && broken.size() > maxLines) {
            broken.setSize(maxLines);
        }
        lines = new String[broken.size()];
        broken.copyInto(lines);
    }

    /** The lines, laid out again if the text, size or font flags changed. */
    String[] lines(boolean bigFont, boolean shadowed, boolean outlined) {
        if (lines == null || bigFont != this.bigFont || shadowed != this.shadowed || outlined != this.outlined) {
            // Lays out again with the stored box, every line and the "\\n" marker; the flags asked
            // for become the stored ones.
            layout(width, height, bigFont, -1, "\\n", null, shadowed, outlined);
        }
        return lines;
    }

    public int getLineCount() {
        return lines(bigFont, shadowed, outlined).length;
    }

    /** How many lines a page holds with this font, line spacing and outline. */
    int pageLines(boolean bigFont, int spacing, boolean outlined) {
        // At least one line per page, even when the box is lower than a line; for example, height
        // 60 with 18 px lines holds 3.
        return Math.max(1, height / lineHeight(bigFont, spacing, outlined));
    }

    static int lineHeight(boolean bigFont, int spacing, boolean outlined) {
        // For example, a 16 px font with spacing 1, outlined, gives 19 px per line.
        return TextRenderer.getHeight(bigFont, spacing) + (outlined ? 2 : 0);
    }

    /** Whether the text can be turned back by pages pages. */
    public boolean hasPrevious(int pages) {
        // For example, page 2 with pages 2 is true and turns back to page 0.
        return page >= pages;
    }

    /** Whether the text goes on past the page pages ahead of the one shown. */
    public boolean hasNext(boolean bigFont, int spacing, boolean outlined, int pages) {
        return hasNextPage(bigFont, -1, spacing, outlined, pages);
    }

    /**
     * The same as hasNext with pages of at most maxLines lines (-1: as many as fit the box).
     */
    public boolean hasNextPage(boolean bigFont, int maxLines, int spacing, boolean outlined, int pages) {
        int perPage = pageLines(bigFont, spacing, outlined);
        if (maxLines > 0 && maxLines < perPage) {
            perPage = maxLines;
        }
        // For example, page 0, pages 1, 4 lines per page and 10 lines: 4 < 10, so there is a next
        // page.
        return (page + pages) * perPage < lines(bigFont, shadowed, outlined).length;
    }
}
