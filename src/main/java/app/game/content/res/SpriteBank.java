/*
 * Loads images and texts. image reads /img/SET/INDEX.png on first use and caches it in
 * ResourceCache under its set. tintedImage builds recoloured, greyed or faded copies from getRGB
 * pixels and caches each copy in the same set, under a key that packs the index, tint and alpha.
 * The constructor reads /text.txt into an array indexed by id, and text reads that array, so text
 * works only after a SpriteBank has been constructed.
 */
package app.game.content.res;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import dalratia.GameController;

/**
 * Images by set and index, read from /img/SET/INDEX.png when first drawn and kept in
 * ResourceCache; texts by id from the UTF-8 table /text.txt, one "id=text" a line, where the
 * two characters \n mark a line break.
 */
public final class SpriteBank {
    /**
     * Empty until the constructor runs, so text(id) throws ArrayIndexOutOfBoundsException before
     * then.
     */
    private static String[] texts = new String[0];

    /** Reads the text table. */
    public SpriteBank() {
        try {
            InputStream in = SpriteBank.class.getResourceAsStream("/text.txt");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // The whole resource is read into memory first, so the UTF-8 decoding never splits a
            // multi-byte character across buffers.
            for (int n; (n = in.read(buffer)) > 0;) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            String table = new String(bytes.toByteArray(), "UTF-8");
            Hashtable lines = new Hashtable();
            int max = -1;
            // Lines are split at '\n' only; a '\r' before it stays at the end of the text.
            for (int start = 0; start < table.length();) {
                int end = table.indexOf('\n', start);
                if (end < 0) {
                    end = table.length();
                }
                String line = table.substring(start, end);
                int eq = line.indexOf('=');
                // Lines without an '=', or with '=' as their first character, are skipped.
                if (eq > 0) {
                    // A non-numeric id throws NumberFormatException, which is not an IOException
                    // and so escapes the catch below.
                    int id = Integer.parseInt(line.substring(0, eq));
                    lines.put(new Integer(id), line.substring(eq + 1));
                    max = Math.max(max, id);
                }
                start = end + 1;
            }
            // The array covers ids 0 to max; ids missing from the file read as null, and a
            // duplicated id keeps its last line.
            String[] read = new String[max + 1];
            for (int id = 0; id <= max; id++) {
                read[id] = (String) lines.get(new Integer(id));
            }
            texts = read;
        } catch (IOException e) {
            throw new RuntimeException("text table: " + e);
        }
    }

    public static String text(int id) {
        return texts[id];
    }

    public static Image image(int set, int index) {
        // The set's table is created if it does not exist yet, so a set unloaded from
        // ResourceCache fills again on its next use.
        Hashtable images = ResourceCache.set(set);
        Integer key = new Integer(index);
        Image img = (Image) images.get(key);
        if (img == null) {
            // For example, set 3 and index 7 read /img/3/7.png.
            String path = "/img/" + set + "/" + index + ".png";
            try {
                img = Image.createImage(path);
            } catch (IOException e) {
                throw new RuntimeException(path + ": " + e);
            }
            images.put(key, img);
        }
        return img;
    }

    /**
     * The image recoloured by GameController.palettes[tint] (tint 0..7), greyed (tint 100, a locked
     * thing) or left as it is (tint -1), with its alpha scaled to alphaPct percent.
     */
    public static Image tintedImage(int set, int index, int tint, int alphaPct) {
        // Untinted, fully opaque requests share the plain image and its plain index key.
        if (tint == -1 && alphaPct == 100) {
            return image(set, index);
        }
        Hashtable images = ResourceCache.set(set);
        // The index takes bits 0-9, tint + 2 starts at bit 10, and alpha starts at bit 18. For
        // index 5, tint 2 and alpha 50 this gives 5 + 4096 + 13107200 = 13111301. Because tint + 2
        // is at least 1, these keys stay apart from the plain-image keys while index is below
        // 1024.
        Integer key = new Integer(index | (tint + 2) << 10 | alphaPct << 18);
        Image img = (Image) images.get(key);
        if (img == null) {
            Image src = image(set, index);
            int w = src.getWidth();
            int h = src.getHeight();
            int[] rgb = new int[w * h];
            // The pixels come back as ARGB ints, one per pixel, row by row with a scan length of
            // w.
            src.getRGB(rgb, 0, w, 0, 0, w, h);
            for (int i = 0; i < rgb.length; i++) {
                int c = rgb[i];
                if (tint == 100) {
                    // grey at 3/4 of the pixel's brightness
                    int grey = (((c >> 16 & 0xff) * 30 + (c >> 8 & 0xff) * 59 + (c & 0xff) * 11) * 3) / 400;
                    // The original alpha byte is kept, and the grey value is written to all three
                    // colour channels.
                    c = c & 0xff000000 | grey << 16 | grey << 8 | grey;
                } else if (tint >= 0) {
                    c = GameController.palettes[tint].map(c);
                }
                // >>> keeps the alpha in 0..255 before scaling: alpha 255 at 50 percent gives 127,
                // and the colour bits are left unchanged.
                rgb[i] = ((c >>> 24) * alphaPct / 100) << 24 | c & 0xffffff;
            }
            // Passing true keeps the alpha channel, so the faded and transparent pixels survive.
            img = Image.createRGBImage(rgb, w, h, true);
            images.put(key, img);
        }
        return img;
    }
}
