package app.game.engine.resource;

import java.io.IOException;
import java.util.Hashtable;

import app.game.data.RecordData;
import data.ResourceTable;

/**
 * The tile sets of the map cells: tile-set id i is the container named
 * data.ResourceTable.dataNames for dataIds i, opened once and kept.
 */
public final class RecordTable {
    private static final Hashtable tileSets = new Hashtable();

    /** The tile set, or null if the id names none or its container is missing. */
    public static RecordData find(int tileSetId) {
        // Hashtable needs an object key.
        Integer key = new Integer(tileSetId);
        RecordData tiles = (RecordData) tileSets.get(key);
        // Only opened containers are cached, so a missing one is searched for again on every call.
        if (tiles == null) {
            for (int i = 0; i < ResourceTable.dataIds.length; i++) {
                if (ResourceTable.dataIds[i] == tileSetId) {
                    try {
                        tiles = RecordData.open(ResourceTable.dataNames[i], -1);
                        tileSets.put(key, tiles);
                    } catch (IOException e) {
                        // no such container: the cell is not drawn
                    }
                }
            }
        }
        return tiles;
    }
}
