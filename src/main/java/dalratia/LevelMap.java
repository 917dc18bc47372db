package dalratia;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.game.content.res.SpriteBank;
import app.game.core.GameCanvas;

/**
 * The world: five maps, one per stage, of five levels each. Map id m has its background in sprite
 * set 100 + m (image 0) and its node sprite in set 150 + m.
 */
public final class LevelMap
{
    /** The map id of each stage slot. */
    public static final byte[] mapIds = { 1, 2, 3, 4, 5 };
    /** The level (node 0..4) reached in the current stage; GamePlay moves it on. */
    static int level;
    /** The slot last chosen in the map select (20); the level played from there is on its map. */
    static int selected;
    private static Image background;

    /**
     * Returns the node 0..4 reached in the current stage.
     */
    public static int unlockedLevel()
    {
        return level;
    }

    /** Loads the background of the map in slot index, which drawBackground then shows. */
    public static void selectMap(int index)
    {
        selected = index;
        // This equals 100 + map id. For example, slot 0 holds map 1, which gives sprite set 101.
        background = SpriteBank.image(101 + mapIds[index] - 1, 0);
    }

    /** Draws the background loaded by selectMap(index), anchored at its top centre. */
    public static void drawBackground(int index, int x, int y)
    {
        // This shows whatever the last selectMap loaded, whichever index is passed.
        GameCanvas.graphics.drawImage(background, x, y, Graphics.TOP | Graphics.HCENTER);
    }
}
