package app.game.scene;

/**
 * A scene that SplashScreen.createScene builds for a kind number.
 */
public interface Scene {
}
