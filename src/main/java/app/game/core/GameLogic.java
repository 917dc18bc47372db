package app.game.core;

import javax.microedition.lcdui.Graphics;

/**
 * What the game thread and the frame clock call on the game each frame and on pause.
 */
public interface GameLogic {
    void tick();

    void updateGame();

    void render(Graphics graphics);

    void pauseGame();

    void resumeGame();

    void stopGame();
}
