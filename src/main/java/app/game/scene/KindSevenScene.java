/*
 * A memberless scene; building one stores nothing from the passed context.
 */
package app.game.scene;

public class KindSevenScene implements Scene {
    public KindSevenScene(SceneContext context) {
    }
}
