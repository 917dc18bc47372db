/*
 * Unit tests for TileMap's static helpers (split and replace, coin change, carrier code and IMEI
 * from system properties), for MapBlock's single saved string, and for TileMap.collectEntries over
 * blocks built by hand. The block and set helpers write MapBlock's private fields by reflection,
 * so collectEntries runs without MapBlock.load. clean resets the system properties after each
 * test, so each test starts with them unset.
 */
package game.world;

import static org.junit.Assert.*;

import billing.payment.Coin;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Test;
import support.Phone;

public class TileMapTest {
    /**
     * Runs after every test so the properties set in carrierAndImeiComeFromSystemProperties don't
     * leak into other tests; the 46000 result is only expected while the SMSC property is unset.
     */
    @After
    public void clean() {
        System.clearProperty("wireless.messaging.sms.smsc");
        System.clearProperty("phone.imei");
    }

    @Test
    public void splitKeepsEmptyPiecesAndReplaceDoesNotRescan() {
        // Two adjacent commas must give an empty middle piece, three pieces in all.
        assertArrayEquals(new String[] {"a", "", "b"}, TileMap.split("a,,b", ","));
        // The inserted "aa" is not searched again, so one match gives exactly one replacement.
        assertEquals("xaay", TileMap.replace("xay", "a", "aa"));
        // An empty search string leaves the text unchanged.
        assertEquals("abc", TileMap.replace("abc", "", "z"));
    }

    private static int sum(Coin[] coins) {
        int total = 0;
        for (int i = 0; i < coins.length; i++) {
            total += coins[i].getValue();
        }
        return total;
    }

    @Test
    public void makeChangeTakesTheLargestCoinsAndCoversARemainderWithTheSmallest() {
        Coin[] coins = {new Coin(10), new Coin(5)};
        // With only 10 and 5 available, three coins summing to 25 can only be 10 + 10 + 5.
        assertEquals(3, TileMap.makeChange(coins, 25).length);
        assertEquals(25, sum(TileMap.makeChange(coins, 25)));
        // The change may overshoot: 12 gives 15 and 17 gives 20, because a remainder below the
        // smallest coin still takes one more 5; 3 gives a single 5, and 0 gives null rather than
        // an empty array.
        assertEquals(15, sum(TileMap.makeChange(coins, 12)));
        assertEquals(20, sum(TileMap.makeChange(coins, 17)));
        assertEquals(5, sum(TileMap.makeChange(coins, 3)));
        assertNull(TileMap.makeChange(coins, 0));
    }

    @Test
    public void carrierAndImeiComeFromSystemProperties() {
        assertEquals("46000", TileMap.getCarrierCode());
        System.setProperty("wireless.messaging.sms.smsc", "+8613010000");
        assertEquals("46001", TileMap.getCarrierCode());
        System.setProperty("phone.imei", "350000000000001");
        assertEquals("350000000000001", TileMap.getImei());
    }

    @Test
    public void mapBlockSavesAndLoadsOneString() throws Exception {
        // Boots the emulator so RecordStore works; deleteStores at the end removes the stores, so
        // the first load finds nothing.
        Phone.boot();
        assertNull(MapBlock.loadString());
        assertTrue(MapBlock.saveString("first"));
        // The second save replaces the first, and the load must return this non-ASCII string
        // intact.
        assertTrue(MapBlock.saveString("\u7b2c\u4e8c"));
        assertEquals("\u7b2c\u4e8c", MapBlock.loadString());
        Phone.deleteStores();
    }

    /** Puts a block of cells {flags, type, x, y} into the map, as MapBlock.load leaves it. */
    private static void block(TileMap map, int index, int[][] cells) throws Exception {
        // The new block is stored in the map's array, where collectEntries will find it.
        MapBlock b = map.blocks[index] = new MapBlock(index, map);
        b.cellCount = cells.length;
        String[] names = {"flags", "types", "xs", "ys"};
        int typed = 0;
        // Turns the per-cell rows into the four per-field column arrays that MapBlock keeps.
        for (int f = 0; f < names.length; f++) {
            int[] column = new int[cells.length];
            for (int i = 0; i < cells.length; i++) {
                column[i] = cells[i][f];
            }
            set(b, names[f], column);
        }
        // typedCount counts the cells whose type is not -1.
        for (int i = 0; i < cells.length; i++) {
            typed += cells[i][1] != -1 ? 1 : 0;
        }
        set(b, "entryIds", new int[cells.length]);
        set(b, "typedCount", new Integer(typed));
    }

    /**
     * getDeclaredField finds only fields declared in MapBlock itself, and setAccessible lets this
     * write private ones; an Integer value is unboxed into an int field.
     */
    private static void set(MapBlock b, String name, Object value) throws Exception {
        Field field = MapBlock.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(b, value);
    }

    @Test
    public void entriesTwoBlocksDeepAddUpEveryBlockOffset() throws Exception {
        TileMap map = new TileMap(0, 0, 1, null);
        // Blocks 0 and 1 each hold one cell of type -1, at (10, 20) and (5, 6); block 2 holds the
        // only typed cell, type 3 at (1, 2).
        block(map, 0, new int[][] {{0x8001, -1, 10, 20}});
        block(map, 1, new int[][] {{0x8002, -1, 5, 6}});
        block(map, 2, new int[][] {{0, 3, 1, 2}});
        int[][] entries = map.collectEntries();
        assertEquals(1, entries.length);
        // The position sums through both blocks: 10 + 5 + 1 = 16 and 20 + 6 + 2 = 28, followed by
        // type 3.
        assertArrayEquals(new int[] {16, 28, 3, 0, 0, 0}, entries[0]);
    }
}
