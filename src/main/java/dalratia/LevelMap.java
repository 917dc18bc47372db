package dalratia;

/**
 * The world map: five maps of five levels each.
 */
public final class LevelMap
{
    public static byte[] mapIds = { 1, 2, 3, 4, 5 };

    public static int unlockedLevel()
    {
        return 0;
    }

    public static void selectMap(int index)
    {
    }

    public static void drawBackground(int index, int x, int y)
    {
    }
}
