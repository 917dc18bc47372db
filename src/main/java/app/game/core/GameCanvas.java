package app.game.core;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.game.device.Device;
import app.game.device.Popup;
import app.game.device.Sound;
import dalratia.GameController;
import dalratia.LoadingTask;
import dalratia.STA;

/**
 * The full-screen 176x220 canvas and the game thread. Every routine draws on the off-screen
 * {@link #graphics}; each frame is then copied to the screen.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public static Graphics graphics;

    private static final int IDLE = 268435455;
    private static final int FRAME_MS = 50;

    private final Image buffer;
    private final GameController controller;
    /** The game thread runs while this MIDlet is the live one. */
    private final STA owner = STA.instance;
    private int nextKey = IDLE;
    private volatile boolean hidden;
    private boolean paused;

    public GameCanvas() {
        setFullScreenMode(true);
        // The buffer is always 176x220, whatever the real screen size.
        buffer = Image.createImage(176, 220);
        graphics = buffer.getGraphics();
        controller = new GameController(this);
    }

    public static void fillScreen(int rgb) {
        graphics.setColor(rgb);
        graphics.fillRect(0, 0, 176, 220);
    }

    public static void setMute(boolean on) {
        Sound.muted = on;
    }

    /**
     * Loading stage 1, before the "raw" record is opened.
     */
    public static void prepareResources() {
    }

    /**
     * Entry 0 of the "raw" record; it holds nothing this build reads.
     */
    public static void loadResources(DataInputStream in) throws IOException {
        in.close();
    }

    public void run() {
        // The loop ends once STA.instance no longer holds this canvas's owner. The game is then
        // stopped.
        while (STA.instance == owner) {
            long start = System.currentTimeMillis();
            takeKey();
            // The clip is reset each frame, so a clip left by the last frame doesn't cut this one.
            graphics.setClip(0, 0, 176, 220);
            // The pause happens once per hide. Only the first frame that sees hidden stops the
            // controller and pauses the logic.
            if (hidden && !paused) {
                paused = true;
                controller.stopGame();
                if (FrameClock.logic != null) {
                    FrameClock.logic.pauseGame();
                }
            }
            if (paused) {
                // The left soft key ("continue") ends the pause once the canvas is shown again.
                if (!hidden && Device.keyCode == -6) {
                    paused = false;
                    if (FrameClock.logic != null) {
                        FrameClock.logic.resumeGame();
                    }
                }
                // Paused frames draw only the pause screen. tick and updateGame are skipped.
                LoadingTask.drawPaused();
            } else {
                controller.tick();
                controller.render(graphics);
                Popup.paint(graphics);
                controller.updateGame();
            }
            // The key is cleared after the frame used it, so it acts for this frame only.
            Device.keyCode = IDLE;
            repaint();
            // Waits for paint to copy the buffer before the next frame draws into it.
            serviceRepaints();
            // Sleeps for the rest of the 50 ms frame, at least 1 ms. 30 ms of work gives 20 ms of
            // sleep, and 60 ms gives 1.
            long rest = FRAME_MS - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 1 ? rest : 1);
            } catch (InterruptedException e) {
            }
        }
        controller.stopGame();
    }

    /**
     * A key that came in since the last frame is the key of this frame, for this frame only.
     */
    private synchronized void takeKey() {
        // Synchronized with keyPressed, so a key arriving between the read and the reset is not
        // lost.
        Device.keyCode = nextKey;
        nextKey = IDLE;
    }

    protected synchronized void keyPressed(int keyCode) {
        // An open popup takes keys directly unless paused. While paused, keys reach the loop so
        // the resume key is seen.
        if (Popup.isOpen() && !paused) {
            Popup.keyPressed(keyCode);
        } else {
            // Only the last key since the previous frame is kept.
            nextKey = keyCode;
        }
    }

    protected void paint(Graphics g) {
        // paint only copies the finished frame. All drawing happens on the game thread.
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public void showNotify() {
        hidden = false;
    }

    public void hideNotify() {
        hidden = true;
    }
}
