/*
 * Plays a logo sequence frame by frame on a fixed 176x220 area, then hands control to the loading
 * state. init loads three logos and samples a background colour, and must run before render. Each
 * render call draws one frame and counts it. After 76 frames the images are released and state 6
 * is queued. A separate static factory maps a scene kind number to a Scene object.
 */
package splash;

import app.game.core.GameCanvas;
import app.game.scene.DefaultScene;
import app.game.scene.KindFourFiveScene;
import app.game.scene.KindOneScene;
import app.game.scene.KindSevenScene;
import app.game.scene.KindSixScene;
import app.game.scene.KindThreeScene;
import app.game.scene.KindTwoScene;
import app.game.scene.Scene;
import app.game.scene.SceneContext;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import dalratia.GameController;

public  class SplashScreen {
    private int slideX;

    private Image startImage;
    private Image midImage;
    private Image endImage;

    private int frame;
    private int bgColor;
    
    private GameController game;

    public SplashScreen(GameController game) {
    	this.game = game;
    }

    public SplashScreen() {}

    /**
     * Returns null when the image cannot be read, after printing the stack trace.
     */
    private static Image loadLogo(String name) {
        Image image = null;

        try {
            image = Image.createImage("/logores/" + name + ".png");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    public final void init() {
        this.frame = 0;
        this.startImage = loadLogo("0");
        this.midImage = loadLogo("1");
        this.endImage = loadLogo("2");
        int[] pixel = new int[1];
        // Reads only the top-left pixel of the middle logo. The mask drops the alpha byte, so
        // 0xFF112233 becomes 0x112233.
        this.midImage.getRGB(pixel, 0, 1, 0, 0, 1, 1);
        this.bgColor = pixel[0] & 16777215;
        System.out.println("spBackColor = " + this.bgColor);
    }

    public final void render(Graphics g) {
        GameCanvas.graphics.setClip(0, 0, 176, 220);
        // render calls with frame 0 to 24 show the first logo on white and calls 25 to 49 show the
        // middle logo on its sampled colour. From frame 50 the last logo is revealed.
        if (this.frame < 25) {
            GameCanvas.fillScreen(0xffffff);
            // The point (88, 110) is the centre of the 176x220 area.
            GameCanvas.graphics.drawImage(this.startImage, 88, 110, Graphics.VCENTER | Graphics.HCENTER);
        } else if (this.frame < 50) {
            GameCanvas.graphics.setClip(0, 0, 176, 220);
            GameCanvas.fillScreen(this.bgColor);
            GameCanvas.graphics.drawImage(this.midImage, 88, 110, Graphics.VCENTER | Graphics.HCENTER);
        } else if (this.endImage != null) {
            // The clip widens by 25 pixels per frame from the image's left edge, revealing the
            // last logo from left to right. Once the logos are dropped nothing more is drawn.
            ++this.slideX;
            GameCanvas.fillScreen(0xffffff);
            GameCanvas.graphics.setClip(88 - this.endImage.getWidth() / 2, 0, this.slideX * 25, 220);
            GameCanvas.graphics.drawImage(this.endImage, 88, 110, Graphics.VCENTER | Graphics.HCENTER);
        }

        // Frames 0 to 75 draw; when the count reaches 76 the logos are released and state 6 is
        // queued. If render runs again before the switch, it draws nothing and queues state 6
        // again.
        ++this.frame;
        if (this.frame > 75) {
            this.startImage = null;
            this.midImage = null;
            this.endImage = null;
            System.gc();
            GameController.setNextState(6);
        }

    }
    
    
    /**
     * Kinds 4 and 5 share one scene class, and kinds 8 to 12 get the default scene. Any other kind
     * returns null, so callers must handle a null result.
     */
    public static Scene createScene(SceneContext context, int kind) {
        switch(kind) {
            case 0:
                return new DefaultScene(context);
            case 1:
                return new KindOneScene(context);
            case 2:
                return new KindTwoScene(context);
            case 3:
                return new KindThreeScene(context);
            case 4:
                return new KindFourFiveScene(context);
            case 5:
                return new KindFourFiveScene(context);
            case 6:
                return new KindSixScene(context);
            case 7:
                return new KindSevenScene(context);
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                return new DefaultScene(context);
            default:
                return null;
        }
    }

}
