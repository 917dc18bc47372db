package app.game.ui.color;

/**
 * A colour swap for tinted images: each source colour becomes its target colour, alpha kept.
 */
public final class ColorScheme {
    private int[] from;
    private int[] to;

    /** Every colour becomes rgb (a flash). */
    public ColorScheme(int rgb) {
        this.to = new int[] { rgb };
    }

    public ColorScheme(int[] from, int[] to) {
        this.from = from;
        this.to = to;
    }

    /** The pixel argb after the swap. */
    public int map(int argb) {
        int alpha = argb & 0xff000000;
        if (from == null) {
            // A flash ignores the pixel's colour and keeps only its alpha.
            return alpha | to[0];
        }
        int rgb = argb & 0xffffff;
        for (int i = 0; i < from.length; i++) {
            // The first match wins; to needs an entry for every index of from.
            if (from[i] == rgb) {
                return alpha | to[i];
            }
        }
        // Unmatched pixels pass through unchanged.
        return argb;
    }
}
