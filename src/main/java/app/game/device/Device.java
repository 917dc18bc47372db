package app.game.device;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

import app.game.core.GameCanvas;

/**
 * The handset: the key of the current frame, screen fills, counters, random numbers and the
 * settings. The settings are 32 bytes, one per slot, kept as record 1 of the RMS store "settings"
 * (slot 17 holds the volume as 0 or 1).
 */
public final class Device {
    /** The raw MIDP code of the key pressed for this frame; 268435455 when none. */
    public static int keyCode = 268435455;

    private static final Random rnd = new Random();
    private static byte[] settings;

    public static void clearScreen(int rgb) {
        GameCanvas.fillScreen(rgb);
    }

    public static void drawRegion(Image image, int x, int y, int srcX, int srcY, int w, int h) {
        GameCanvas.graphics.drawRegion(image, srcX, srcY, w, h, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static int next(int index, int count, boolean wrap) {
        // For example, next(4, 5, true) is 0 and next(4, 5, false) stays 4.
        if (++index >= count) {
            index = wrap ? 0 : count - 1;
        }
        return index;
    }

    public static int previous(int index, int count, boolean wrap) {
        // For example, previous(0, 5, true) is 4 and previous(0, 5, false) stays 0.
        if (--index < 0) {
            index = wrap ? count - 1 : 0;
        }
        return index;
    }

    /** A number from 0 to n - 1. */
    public static int random(int n) {
        // n must be positive; nextInt throws IllegalArgumentException otherwise.
        return rnd.nextInt(n);
    }

    public static void saveSetting(byte value, int slot) {
        // Changes only the copy in memory; commitSettings writes it to the store.
        settings()[slot] = value;
    }

    public static int loadSetting(int slot) {
        // Slots are signed bytes, so a stored value above 127 reads back negative.
        return settings()[slot];
    }

    public static void commitSettings() {
        try {
            RecordStore store = RecordStore.openRecordStore("settings", true);
            try {
                // The first save adds the record, which a new store numbers 1; later saves
                // overwrite record 1.
                if (store.getNumRecords() == 0) {
                    store.addRecord(settings(), 0, 32);
                } else {
                    store.setRecord(1, settings(), 0, 32);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            // The settings then live until the game ends.
        }
    }

    private static byte[] settings() {
        // Loaded from the store once; every later call uses the copy in memory.
        if (settings == null) {
            settings = new byte[32];
            try {
                RecordStore store = RecordStore.openRecordStore("settings", false);
                try {
                    if (store.getNumRecords() > 0) {
                        byte[] saved = store.getRecord(1);
                        // A shorter record leaves the remaining slots 0, and a longer one is cut
                        // to 32 bytes.
                        System.arraycopy(saved, 0, settings, 0, Math.min(saved.length, 32));
                    }
                } finally {
                    store.closeRecordStore();
                }
            } catch (Exception e) {
                // No store: every slot is 0.
            }
        }
        return settings;
    }
}
