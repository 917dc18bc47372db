/*
 * A scene without state; its constructor takes a SceneContext and keeps none of it.
 */
package app.game.scene;

public class KindThreeScene implements Scene {
    public KindThreeScene(SceneContext context) {
    }
}
