package app.game.core;

import javax.microedition.lcdui.Graphics;

/**
 * The game clock. The logic registered here is the one the canvas pauses and resumes; it is
 * registered once the game itself exists (loading stage 0).
 */
public final class FrameClock {
    static GameLogic logic;

    public static long now() {
        return System.currentTimeMillis();
    }

    public static void register(GameLogic game) {
        // A later register replaces the earlier logic. Until the first one, logic is null, which
        // GameCanvas checks.
        logic = game;
    }

    /**
     * Called last in every frame. This build draws nothing over the frame.
     */
    public static void paint(Graphics g) {
    }
}
