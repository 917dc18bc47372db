/*
 * A scene that holds nothing: its constructor accepts a SceneContext and discards it.
 */
package app.game.scene;

public class KindOneScene implements Scene {
    public KindOneScene(SceneContext context) {
    }
}
