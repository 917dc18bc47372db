package model;

/**
 * Hook prices, the same in every loop.
 */
public final class HookTable
{
    /** [level to reach][0 = currency (1 gold, otherwise gems), 1 = price]; row 0 is the starting hook. */
    public static final short[][] upgradePrices = {
        { 1, 0 }, { 1, 300 }, { 1, 600 }, { 1, 1200 }, { 0, 5 }
    };
    /** The best hook bought in one go, in gems. */
    public static final short[][] extraPrices = {
        { 0, 10 }
    };
}
