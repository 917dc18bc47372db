// Stand-in for the outside st.hud overlay SDK (menus and paid options), which cannot be had here.
// It answers UNPAID: no option is on, and every request is refused on its own screen (state 203).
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
        selection = (state == 202 || state == 203) ? 1 : 0;
        if (state == 202) {
            host.drawText(1, 1, "该服务暂不可用。");
        } else if (state == 203) {
            host.drawText(1, 1, "计费服务不可用，购买未完成，该选项仍未开启。");
        }
    }

    /** Draws the overlay's own screens (202, 203); any soft or fire key leaves them. */
    public void draw() {
        int state = host.getState();
        if (state != 202 && state != 203) {
            return;
        }
        host.drawNumber(0, 1);
        host.showMessage(null);
        int key = Device.keyCode;
        if (key == -5 || key == -6 || key == -7 || key == 53) {
            if (state == 202) {
                host.goToMenu();
            } else {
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
