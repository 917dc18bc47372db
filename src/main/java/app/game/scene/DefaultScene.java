/*
 * A scene with no state or behaviour; its constructor ignores the given context.
 */
package app.game.scene;

public class DefaultScene implements Scene {
    public DefaultScene(SceneContext context) {
    }
}
