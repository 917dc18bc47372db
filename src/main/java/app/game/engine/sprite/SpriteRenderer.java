package app.game.engine.sprite;

/**
 * Draws the level's entries that the map hands over (cells of type 96 and 98) by their entry id,
 * the row number of Player.getEntries.
 */
public interface SpriteRenderer {
    void draw(int entryId, int camX, int camY);
}
