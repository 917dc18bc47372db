package dalratia;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.game.content.res.SpriteBank;
import app.game.device.Popup;
import common.EffectState;

/**
 * The game's own state (gold, gems, hook, loop, stage) and the level played in state 7.
 */
public final class GamePlay {
    private GameController game;
    private EffectState effects = new EffectState();

    private int gold;
    private int gems;
    /** 0..4, 4 is the best hook. */
    private int hookLevel;
    private int loopCount;
    /** 0..4 */
    private int stageIndex;
    /** 1..5, the map id. */
    private int levelNumber = 1;
    private int levelGold;
    private int startGold;
    private int targetGold;
    private int timeLeft;
    private boolean paused;
    /** owned[itemId] */
    private boolean[] owned = new boolean[10];
    private byte[] activeItems = new byte[4];

    public GamePlay(GameController game) {
        this.game = game;
    }

    public static boolean hasSavedGame() {
        return false;
    }

    public final void saveProgress() {
    }

    public final void newGame() {
        gold = 0;
        gems = 0;
        hookLevel = 0;
        loopCount = 0;
        stageIndex = 0;
        levelNumber = 1;
        owned = new boolean[10];
        activeItems = new byte[4];
    }

    public final void startGame() {
        GameController.setNextState(7);
    }

    public final void prepare() {
    }

    public final void start() {
    }

    public final void pause(long now) {
        paused = true;
    }

    public final void resume(long now) {
        paused = false;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final void update() {
    }

    public final void stepMotion() {
    }

    public final void stepAnimation() {
    }

    public final void paint(Graphics graphics) {
        draw(graphics);
        game.scene.drawHud(graphics);
    }

    public final void draw(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 220);
    }

    public final void finishLevel() {
        GameController.setNextState(11);
    }

    public final void clearLevel() {
    }

    public final void applyOption(boolean enabled, int option) {
    }

    public final void showNotice(int id) {
        Runnable action = null;
        boolean ask = false;
        if (id == 6) {
            ask = true;
            action = new Runnable() {
                public void run() {
                    STA.instance.destroyApp(true);
                    STA.instance.notifyDestroyed();
                }
            };
        } else if (id == 7) {
            ask = true;
            action = new Runnable() {
                public void run() {
                    GameController.setNextState(3);
                }
            };
        }
        Popup.show(SpriteBank.text(id), ask, action);
    }

    public final EffectState getEffects() {
        return effects;
    }

    public final Image getHookImage(int level) {
        return SpriteBank.image(81, level);
    }

    public final Image getMaxHookImage() {
        return SpriteBank.image(81, 5);
    }

    public final int getHookLevel() {
        return hookLevel;
    }

    public final int getGold() {
        return gold;
    }

    public final int getGems() {
        return gems;
    }

    public final int getLoopCount() {
        return loopCount;
    }

    public final int getLevelGold() {
        return levelGold;
    }

    public final int getStartGold() {
        return startGold;
    }

    public final int getTargetGold() {
        return targetGold;
    }

    public final int getTimeLeft() {
        return timeLeft;
    }

    // ---- the shop, the map and the stages ----

    public final void prepareShop() {
    }

    public final void buyItem(int itemId) {
        owned[itemId] = true;
    }

    public final boolean hasItem(int itemId) {
        return owned[itemId];
    }

    public final byte[] getActiveItems() {
        return activeItems;
    }

    public final void upgradeHook() {
        if (hookLevel < 4) {
            hookLevel++;
        }
    }

    public final void addGold(int delta) {
        gold += delta;
    }

    public final void addGems(int delta) {
        gems += delta;
    }

    public final void refreshTotals() {
    }

    public final void fillMapPath(byte[] positions) {
        positions[0] = (byte) LevelMap.unlockedLevel();
        positions[1] = (byte) LevelMap.unlockedLevel();
    }

    public final void updateTransition(int frame) {
        if (frame >= 10) {
            GameController.setNextState(GameController.state == 10 ? 11 : 7);
        }
    }

    public final void changeMode(byte mode) {
        GameController.setNextState(mode == 3 ? 8 : 20);
    }

    public final int getStageIndex() {
        return stageIndex;
    }

    public final int getLevelNumber() {
        return levelNumber;
    }

    public final void updateBackground() {
    }

    public final boolean hasTimer() {
        return true;
    }
}
