/*
 * A scene with no members; the constructor takes a context and keeps nothing.
 */
package app.game.scene;

public class KindFourFiveScene implements Scene {
    public KindFourFiveScene(SceneContext context) {
    }
}
