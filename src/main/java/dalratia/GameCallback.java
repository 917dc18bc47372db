/*
 * Connects overlay requests to the game through the OverlayHost interface. Building one installs a
 * new Overlay bound to it in GameController's static overlay field. Later calls are forwarded to
 * the controller's scene, its GamePlay screen, GameCanvas drawing or the pending-state queue.
 */
package dalratia;

import app.game.core.GameCanvas;
import app.game.screen.GameScreen;
import st.hud.Overlay;
import st.hud.OverlayHost;

final class GameCallback implements OverlayHost {
    private final GameController game;
    
    public GameCallback(GameController game) {
        this.game = game;
        // Replaces any earlier overlay, so the shared static field always points at an overlay
        // hosted by the newest callback.
        GameController.overlay = new Overlay(this);
    }

    /**
     * The switch is only queued; GameController applies it on its next tick.
     */
    public final void switchState(int state) {
        GameController.setNextState(state);
    }

    public final void showMessage(String message) {
        this.game.scene.drawBackButton(GameCanvas.graphics);
    }

    public final void showText(String text) {
        GameScreen.drawRightLabel(GameCanvas.graphics, text);
    }

    public final void setMute(boolean mute) {
        GameCanvas.setMute(mute);
    }

    public final void goToMenu() {
        // Queues state 3 with the normal transition path, so the state's setup hooks run on the
        // next tick.
        GameController.setNextState(3);
    }

    public final void applyOption(boolean enabled, int option) {
        this.game.screen.applyOption(enabled, option);
    }

    public final int getState() {
        return GameController.state;
    }

    public final void drawText(int x, int y, String text) {
        this.game.scene.showMessage(x, y, text);
    }

    public final void drawNumber(int index, int value) {
        this.game.scene.drawMessage(GameCanvas.graphics, value);
    }

    public final void repaintCanvas() {
        GameController.overlay.refresh();
    }
}
