/*
 * Runs the staged loading shown while the game is in state 6. Each render call advances a progress
 * counter by 5. Even values hand that value to a worker thread as the load index, and odd values
 * wait while the worker is busy. finishLoading marks the worker idle, and loadPending passes the
 * stored index to GameController.loadStage. All of this state is static and is shared with the
 * GameController passed to the constructor.
 */
package dalratia;

import app.game.core.GameCanvas;
import app.game.core.LoadRunner;
import app.game.screen.GameScreen;

public final class LoadingTask {
    //load的状态, 小于-1时不再执行load
    private static int loadState = 0;
    //要load的任务ID
    private static int loadIndex = 0;
    //线程忙闲状态
    private static boolean idle = true;
    //闪耀进度条
    private static int progress = 0;

    private static GameController game;
    private static final int[] colorSetA = {5898289, 2293861, 1835040, 4259920};
    private static final int[] colorSetB = {5374004, 2424927, 2293796, 4259913};
    private static final int[] maskSet = {360449, 360451, 372755, 340019, 340023, 340031, 602367, 1048575};
    private static final int[] colorSetC = {3801145, 3932220, 5111869, 2752585, 2490440};

    public LoadingTask(GameController game) {
        this.game = game;
        loadState = 0;
    }

    private static LoadRunner loader;

    public final void reset() {
        switch (GameController.state) {
            case 6:
                // Starting at -1 makes the even values 4, 14, 24, ... up to 114, and loadStage
                // divides them by 10 to pick a step.
                progress = -1;
            default:
        }
    }

    public static void tick() {
        switch (GameController.state) {
            case 6:
                game.scene.drawLoading(GameCanvas.graphics, progress);

                try {
                    // Starting from -1, the counter goes -1, 4, 9, 14 and so on. Each even value
                    // starts one load. An odd value returns here while the worker is busy, so the
                    // next load waits until finishLoading marks it idle.
                    if (progress % 2 == 0) {
                        startLoading(progress);
                    } else if (!idle) {
                        return;
                    }
                } catch (Exception e) {
                }

                // At 120 the game queues state 5 and sets loadState to -100, so later loadPending
                // calls skip loading.
                if (progress >= 120) {
                    GameController.setNextState(5);
                    loadState = -100;
                }

                progress += 5;
            default:
        }
    }

    public static void drawPaused() {
     
    	GameScreen.drawPaused(GameCanvas.graphics);
    }

    /**
     * Stores the index for loadPending and marks the worker busy before its thread starts.
     */
    private static final synchronized void startLoading(int index) {
        loadIndex = index;
        idle = false;
        loader = new LoadRunner();
        (new Thread(loader)).start();
    }

    /**
     * Marks the worker idle, letting tick pass the odd step and start the next load.
     */
    public static final synchronized void finishLoading() {
        idle = true;
        loadIndex = -1;
        loader = null;
    }

    /**
     * Locks on the class like the other two synchronized methods. Exceptions from the load step
     * are caught here, so a failing step does not stop the sequence.
     */
    public static final synchronized void loadPending() {
        if (loadState >= -1) {
            try {
                game.loadStage(loadIndex);
            } catch (Exception e) {
            }
        }
    }

}
