/*
 * A scene holding no data; the constructor's context parameter is never read.
 */
package app.game.scene;

public class KindTwoScene implements Scene {
    public KindTwoScene(SceneContext context) {
    }
}
