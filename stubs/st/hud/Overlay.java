// Stand-in for the outside st.hud overlay SDK (menus and paid options), which cannot be had here.
// It answers UNPAID: no option is on, and every request (from the game, or from its own offer screen,
// state 202) is refused on its refusal screen, state 203, which then returns where the request came from.
// Only a test's own call to setOptionOn may turn an option on.
package st.hud;

import app.game.device.Device;
import app.game.text.TextBlock;
import app.game.text.TextBoxRenderer;

public class Overlay {
    private static boolean[] options = new boolean[5];

    public TextBlock messageText = new TextBlock();
    public TextBoxRenderer messageRenderer = new TextBoxRenderer();
    /** 1 while the back button of the overlay's screen is selected. */
    public int selection;

    private OverlayHost host;
    private int returnState = 3;
    private int requested;

    public Overlay(OverlayHost host) {
        this.host = host;
    }

    /** For tests only: nothing in the game turns an option on. */
    public static void setOptionOn(int option, boolean on) {
        options[option] = on;
    }

    public boolean isOptionOn(int option) {
        return options[option];
    }

    /** No billing service: the request goes to the refusal screen, 203. */
    public void request(int option) {
        requested = option;
        returnState = host.getState();
        host.switchState(203);
    }

    public void onStateChanged() {
        int state = host.getState();
        selection = (state == 203) ? 1 : 0;
        if (state == 202) {
            host.drawText(1, 1, "\u4ed8\u8d39\u5f00\u542f\u5168\u90e8\u5185\u5bb9\u3002\\n\u786e\u5b9a\u952e\uff1a\u8d2d\u4e70\\n\u53f3\u8f6f\u952e\uff1a\u8fd4\u56de");
        } else if (state == 203) {
            host.drawText(1, 1, "\u8ba1\u8d39\u670d\u52a1\u4e0d\u53ef\u7528\uff0c\u8d2d\u4e70\u672a\u5b8c\u6210\u3002\\n\u8be5\u5185\u5bb9\u4ecd\u672a\u5f00\u542f\u3002");
        }
    }

    /** Draws the overlay's own screens: the offer (202) and the refusal (203). */
    public void draw() {
        int state = host.getState();
        int key = Device.keyCode;
        boolean fire = key == -5 || key == -6 || key == 53;
        if (state == 202) {
            host.drawNumber(0, 1);
            host.showText("\u8fd4\u56de");
            if (key == -7) {
                host.goToMenu();
            } else if (fire) {
                request(0);
            }
        } else if (state == 203) {
            host.drawNumber(0, 1);
            host.showMessage(null);
            if (fire || key == -7) {
                host.switchState(returnState);
                host.applyOption(false, requested);
            }
        }
    }

    /** Nothing is kept between frames; draw paints it all (so this never calls back repaintCanvas). */
    public void refresh() {
    }

    public void showMenu() {
    }

    public void hideMenu() {
    }

    public void showDialog(int id) {
    }

    public void showPrompt(int id) {
    }
}
