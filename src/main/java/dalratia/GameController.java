/*
 * Drives the game's state machine. State changes wait in a single pending slot, filled by
 * setNextState, and take effect only at the next tick, which runs the exit hook, the setup for
 * that state and the entry hook. render draws the splash or play screen, advances the loading
 * task, then paints the scene, overlay and frame clock on top. Loading runs in numbered stages
 * through loadStage, which builds the play screen and overlay, loads raw resources and sound, adds
 * to the palette list, and starts or restores a game.
 */
package dalratia;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import app.game.device.Sound;
import app.game.core.FrameClock;
import app.game.core.GameCanvas;
import app.game.core.GameLogic;
import app.game.data.RecordData;
import app.game.ui.color.ColorScheme;
import app.game.screen.GameScreen;
import app.game.content.res.SpriteBank;
import st.hud.Overlay;
import splash.SplashScreen;

public final class GameController implements GameLogic {
    private SplashScreen splashScreen;//菜单欢迎界面

    public GameScreen scene;//场景
    private static int pendingState = -1;//待切换的状态，-1表示没有
    public static int state; //游戏状态
    public static int prevState = -1;//上一次状态
    public static int stateTicks;//状态时间
    private static RecordData recordData; //raw资源数据

    private static boolean transitionReady = true;//为false时跳过一次状态初始化
    public static Overlay overlay;

    public GamePlay screen;
    private LoadingTask loadingTask;
    public static ColorScheme[] palettes;
    static {
        // Six built-in schemes; loadStage step 3 replaces this array with a longer copy that
        // appends two schemes read from the palette record.
        palettes = (new ColorScheme[]
                    { new ColorScheme(0xffffff), new ColorScheme(new  int[ ] { 0x335e7a }, new int[ ] { 0x41af3c }),
                      new ColorScheme(new  int[ ] { 0x335e7a }, new int[ ] { 0xdc540f}),
                      new ColorScheme(new  int[ ] { 0x335e7a }, new int[ ] { 0x388fb3}),
                      new ColorScheme(new  int[ ] { 0x335e7a }, new int[ ] { 0x8838b3}),
                      new ColorScheme(new  int[ ] { 0xffffff ,
                                                   0xfff100 ,
                                                   0xf39700 }, new  int[ ] {
                                                                   0xff5555 ,
                                                                   0xff5555 ,
                                                                   0xff5555 })
                    });
    }

    private int[] keyMap = new int[] {0,1,2,3,4,5,6,7,9};
    /**
     * Queues state 0 instead of entering it, so splash setup runs on the first tick, after
     * splashScreen, loadingTask and scene below have been built.
     */
    public GameController(GameCanvas canvas) {
        setNextState(0);
        this.splashScreen = new SplashScreen(this);
        this.loadingTask = new LoadingTask(this);
        GameController.warnRmsName();
        scene = new GameScreen(this);
        new SpriteBank();
    }

    /**
     * Prints the rename reminder fifty times, but only while the storage name still equals the
     * template value "gamename_v1".
     */
    private static void warnRmsName() {
        String rmsName = "DalraTiaIII_v1";//RMS_NAME;
        if (rmsName.equals("gamename_v1")) {
            for (int i = 0; i < 50; ++i) {
                System.out.println("请修改RMS的名字。");
            }
        }

    }

    /**
     * Needs screen, which exists only after loadStage has run step 0; the current FrameClock time
     * goes to the screen.
     */
    public final void resumeGame() {
        this.screen.resume(FrameClock.now());
    }

    public final void pauseGame() {
        this.screen.pause(FrameClock.now());
    }

    /**
     * stage / 10 picks the step, so each case covers ten values. LoadingTask hands over 4, 14, 24,
     * 34 and 44, which reach cases 0 to 4 in order. Values of 50 or more fall to default.
     */
    public final void loadStage(int stage) throws IOException {
              switch (stage/10) {
                case 0:
                    screen = new GamePlay(this);
                    FrameClock.register(this);
                    new GameCallback(this);
                    break;
                case 1:
                    GameCanvas.prepareResources();

                    // The opened record stays in a static field; its stream 0 feeds the canvas
                    // resources prepared just above.
                    recordData = RecordData.open("raw", 0);
                    GameCanvas.loadResources(recordData.openStream(0));
                    break;
                case 2:
                    Sound.load();
                    break;
                case 3:
                    RecordData paletteData = RecordData.open("palette", -1);
                    // Two slots longer than the built-in list. With the six built-ins, slots 6 and
                    // 7 are filled from palette streams 0 and 1.
                    ColorScheme[] merged = new ColorScheme[palettes.length + 2];

                    for (int index = 0; index < merged.length; ++index) {
                        if (index < palettes.length) {
                            merged[index] = palettes[index];
                        } else {
                              DataInputStream stream = paletteData.openStream(index - palettes.length);
                              // Each stream holds a count n, then n first colours, then n second
                              // colours, all as 4-byte ints.
                              int count = stream.readInt();
                              int[] firstColors = new int[count];
                              int[] secondColors = new int[count];

                              for (int i = 0; i < count; ++i) {
                                  firstColors[i] = stream.readInt();
                              }

                              for (int j = 0; j < count; ++j) {
                                  secondColors[j] = stream.readInt();
                              }

                              merged[index] = new ColorScheme(firstColors,secondColors);
                              stream.close();
                        }
                    }

                    palettes = merged;
                    // Closed only after both streams have been read.
                    paletteData.close(true);
                    break;
                case 4:
                    screen.setPaused(false);
                    // With no saved game, a new game is started and the current volume is stored;
                    // otherwise the stored volume is restored.
                    if (!GamePlay.hasSavedGame()) {
                        screen.newGame();
                        GameScreen.saveVolume();
                    } else {
                        GameScreen.loadVolume();
                    }
                default:
            }

    }

    public final void updateGame() {
          Sound.update();
          // Only state 7 advances gameplay, and state 14 resets the scene timer. Sound updates in
          // every state.
          switch(state) {
           case 7:
               screen.update();
               break;
           case 14:
               scene.resetTimer();
           default:
          }

    }

    public final void stopGame() {
    	Sound.stop();
    }

    /**
     * Number keys map to 0 to 9, star to 10 and pound to 11. The negative codes -1 to -7 map to 12
     * to 18; for example -5 gives 14. Any other code gives -1.
     */
    public static int mapKeyCode(int keyCode) {
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            return keyCode - Canvas.KEY_NUM0;
        } else {
            switch(keyCode) {
            case -5:
                return 14;
            case -4:
                return 16;
            case -3:
                return 15;
            case -2:
                return 18;
            case -1:
                return 17;
            case Canvas.KEY_POUND:
                return 11;
            case Canvas.KEY_STAR:
                return 10;
            case -7:
                return 13;
            case -6:
                return 12;
            default:
                return -1;
            }

        }
    }

    /**
     * Applies at most one queued state per call and clears the slot first, so a change queued
     * during the hooks below waits for the next tick.
     */
    public final void tick() {
        if (pendingState >= 0) {
            prevState = state;
            state = pendingState;
            pendingState = -1;
            // A change queued with ready false switches state but skips this one setup pass, then
            // re-arms for the next change.
            if (!transitionReady) {
                transitionReady = true;
            } else {
                stateTicks = 0;
                this.scene.onExit();

                switch(state) {
                case 0:
                    this.splashScreen.init();
                    break;
                case 7:
                    this.screen.prepare();
                    this.screen.start();
                default:
                }

                // Runs in every state; for state 6 it resets the loading progress before the
                // loading screen starts.
                this.loadingTask.reset();
                this.scene.onEnter();
                // Null until loadStage step 0 has built a GameCallback.
                if (overlay != null) {
                    overlay.onStateChanged();
                }

            }
        }
    }

    /**
     * There is one pending slot, so only the last state queued before a tick takes effect.
     */
    public static void setNextState(int nextState) {
        setPendingState(nextState, true);
    }

    /**
     * Passing false makes the next tick change state without resetting stateTicks or calling any
     * setup hook.
     */
    public static void setPendingState(int nextState, boolean ready) {

        transitionReady = ready;
        pendingState = nextState;
    }

    public static void drawLabel(String text, int color) {
        GameCanvas.graphics.setColor(color);
        // Drawn at fixed (6, 201), anchored top-left.
        GameCanvas.graphics.drawString(text, 6, 201, Graphics.TOP | Graphics.LEFT);
    }


    public final void render(Graphics graphics) {
        switch (state) {
        case 0:
            splashScreen.render(graphics);
            break;
        case 7:
            this.screen.stepMotion();
            this.screen.stepAnimation();
            this.screen.paint(graphics);
            break;
        default:
        }

        // Loading progress is driven from here, advancing at most once per render call while in
        // state 6.
        loadingTask.tick();
        this.scene.paint(graphics);
        if (overlay != null) {
            // The overlay paints after the scene, so it appears on top of it.
            overlay.draw();
        }

         FrameClock.paint(graphics);
    }
}
