package app.game.scene;

/**
 * What a scene is built for; passed to every scene constructor.
 */
public class SceneContext {
}
