package model;

/**
 * The shop items, ids 1..9. Tools (1..5) are bought with gold and open through the first stage;
 * extras (6..9) are bought with gems and open one per later stage. Item 4 is the lucky bag.
 * allIds is toolIds followed by extraIds, the order of the shop list.
 */
public final class ItemTable
{
    public static final byte[] toolIds = { 1, 2, 3, 4, 5 };
    public static final byte[] extraIds = { 6, 7, 8, 9 };
    /**
     * Must stay toolIds followed by extraIds, with toolCount and extraCount equal to their
     * lengths.
     */
    public static final byte[] allIds = { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
    public static final int toolCount = 5;
    public static final int extraCount = 4;
    /** [itemId - 1][0 = currency (1 gold, otherwise gems), 1 = base price of the first loop] */
    public static final short[][] prices = {
        { 1, 60 }, { 1, 120 }, { 1, 150 }, { 1, 8 }, { 1, 200 },
        { 0, 1 }, { 0, 1 }, { 0, 2 }, { 0, 3 }
    };
}
