package app.game.fx.listener;

import app.game.content.anim.AnimSprite;
import model.Effect;

/**
 * Hides its effect once the effect's animation has played to the end.
 */
public final class EffectTracker {
    private Effect effect;

    public EffectTracker(Effect effect) {
        this.effect = effect;
    }

    /**
     * The sprite argument is not used; only the tracked effect is hidden.
     */
    public final void finished(AnimSprite sprite) {
        effect.setVisible(false);
    }
}
