package app.game.content.res;

import java.util.Hashtable;

/**
 * The loaded image sets, by set id. SpriteBank fills a set as its images are asked for; a set
 * dropped here is read again the next time one of its images is drawn.
 */
public final class ResourceCache {
    private static final Hashtable sets = new Hashtable();

    /** The images of a set loaded so far, keyed by image key; created empty when first asked. */
    static Hashtable set(int id) {
        // Sets are keyed by Integer, so unload must use the same id.
        Integer key = new Integer(id);
        Hashtable images = (Hashtable) sets.get(key);
        if (images == null) {
            images = new Hashtable();
            // A set created here stays until unload or clear.
            sets.put(key, images);
        }
        return images;
    }

    public static void unload(int set) {
        sets.remove(new Integer(set));
    }

    /**
     * The cache keeps no use counts, so giving a set up is the same as unloading it.
     */
    public static void release(int set) {
        unload(set);
    }

    public static void clear() {
        sets.clear();
    }
}
