package model;

import app.game.content.anim.AnimLoader;
import app.game.content.anim.AnimSprite;

/**
 * The icons of the world map: animations of entry 2 of the sprite file gui_fs (151); 1 is the ball.
 */
public final class MapIcons
{
    public static AnimSprite create(int id)
    {
        // Each call loads a new sprite, which loops, unlike an Effect.
        AnimSprite icon = AnimLoader.load(151, 2);
        icon.setAnimation(id);
        icon.setLooping(true);
        return icon;
    }
}
