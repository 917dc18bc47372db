package model;

import app.game.content.anim.AnimSprite;

/**
 * The icons drawn on the world map.
 */
public final class MapIcons
{
    public static AnimSprite create(int id)
    {
        return null;
    }
}
