/*
 * Serves as the MIDlet entry point. The first start creates the GameCanvas, shows it and runs it
 * on its own thread. Later starts and pauses only forward show and hide notices to that canvas.
 */
package dalratia;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import app.game.core.GameCanvas;

public class STA extends MIDlet {
    private static GameCanvas canvas;
    public static STA instance;

    public void startApp() {
        // A non-null canvas means this is a resume, so no second canvas or thread is created.
        if (canvas != null){
        	canvas.showNotify();
        } else {
        	instance = this;
            canvas = new GameCanvas();
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(canvas).start();
        }
    }

    public void pauseApp() {
    	if (canvas != null){
        	canvas.hideNotify();
        }
    }

    public void destroyApp(boolean unconditional) {
        canvas = null;
        instance = null;
    }
}
