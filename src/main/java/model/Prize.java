package model;

/**
 * The lucky bag's reward box: a smoke animation in the middle of the shop, shown from the start.
 */
public final class Prize extends Effect {
    public Prize() {
        setAnimation(4);
        setPosition(88, 90);
    }
}
