package model;

/**
 * Hook prices. upgradePrices is indexed by the hook level to reach (1..4).
 */
public final class HookTable
{
    /** [level][0 = currency (1 gold, otherwise gems), 1 = price] */
    public static final short[][] upgradePrices = {
        { 1, 0 }, { 1, 500 }, { 1, 1000 }, { 0, 20 }, { 0, 40 }
    };
    public static final short[][] extraPrices = {
        { 0, 10 }, { 0, 20 }, { 0, 30 }, { 0, 40 }
    };
}
