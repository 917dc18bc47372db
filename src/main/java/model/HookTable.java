package model;

/**
 * Hook prices, the same in every loop.
 */
public final class HookTable
{
    /** [level to reach][0 = currency (1 gold, otherwise gems), 1 = price]; row 0 is the starting hook. */
    public static final short[][] upgradePrices = {
        { 1, 0 }, { 1, 500 }, { 1, 1000 }, { 1, 2000 }, { 0, 10 }
    };
    /** The best hook bought in one go, in gems. */
    public static final short[][] extraPrices = {
        { 0, 30 }
    };
}
