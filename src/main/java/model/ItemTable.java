package model;

/**
 * The shop items. Item ids are 1-based; allIds is toolIds followed by extraIds.
 */
public final class ItemTable
{
    public static final byte[] toolIds = { 1, 2, 3, 4, 5 };
    public static final byte[] extraIds = { 6, 7, 8, 9 };
    public static final byte[] allIds = { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
    public static final int toolCount = 5;
    public static final int extraCount = 4;
    /** [itemId - 1][0 = currency (1 gold, otherwise gems), 1 = price] */
    public static final short[][] prices = {
        { 1, 100 }, { 1, 150 }, { 1, 200 }, { 1, 300 }, { 1, 400 },
        { 0, 10 }, { 0, 15 }, { 0, 20 }, { 0, 30 }
    };
}
