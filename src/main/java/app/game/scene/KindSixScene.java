/*
 * A scene with no fields or methods; the context argument goes unused.
 */
package app.game.scene;

public class KindSixScene implements Scene {
    public KindSixScene(SceneContext context) {
    }
}
