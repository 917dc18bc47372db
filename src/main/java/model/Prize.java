package model;

/**
 * The lucky bag's reward box in the middle of the shop, shown from the start; its amount is drawn by the shop.
 */
public final class Prize extends Effect {
    public Prize() {
        setAnimation(5);
        // x 88 is the middle of the 176-wide screen.
        setPosition(88, 90);
    }
}
