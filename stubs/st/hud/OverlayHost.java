// Stand-in for the outside st.hud overlay SDK (menus and paid options), which cannot be had here:
// the callbacks the overlay makes into the game, as dalratia.GameCallback implements them.
package st.hud;

public interface OverlayHost {
    void switchState(int state);

    void showMessage(String message);

    void showText(String text);

    void setMute(boolean mute);

    void goToMenu();

    void applyOption(boolean enabled, int option);

    int getState();

    void drawText(int x, int y, String text);

    void drawNumber(int index, int value);

    void repaintCanvas();
}
