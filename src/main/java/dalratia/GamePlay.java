package dalratia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

import app.game.content.res.SpriteBank;
import app.game.core.FrameClock;
import app.game.device.Device;
import app.game.device.Popup;
import app.game.engine.sprite.SpriteRenderer;
import app.game.gfx.ImageRenderer;
import app.game.screen.GameScreen;
import common.EffectState;
import common.Trig;
import game.world.Player;

/**
 * The game's own state (gold, gems, hook, loop, stage) and the level played in state 7: the hook
 * swings from the miner, fire sends it out, it catches the first entry of the level layout it
 * meets and reels it in, slower the heavier it is, and its value is added when it arrives.
 */
public final class GamePlay implements SpriteRenderer {
    /**
     * hasSavedGame looks the store up by this name, so renaming it hides every earlier save.
     */
    private static final String STORE = "DalraTiaIII_v1";
    /**
     * The rope hangs from PIVOT_X, PIVOT_Y; REST is its length while swinging and where reeling in
     * stops.
     */
    private static final int PIVOT_X = 88, PIVOT_Y = 58, REST = 12;
    private static final int SWING = 0, OUT = 1, BACK = 2;
    /** By entry kind (the cell's frame index): 0..2 gold, 3..4 rock, 5 diamond, 6 bag, 7 mole, 8 mole with diamond. */
    private static final short[] VALUES = { 50, 150, 500, 11, 20, 600, 0, 2, 602 };
    /**
     * Reeling moves pull / (1 + weight) per frame. For example, pull 10 on a big gold (weight 6)
     * gives 10 / 7 = 1.
     */
    private static final byte[] WEIGHTS = { 1, 3, 6, 3, 7, 1, 2, 1, 1 };
    /**
     * Half the size plus 3 is how close the hook must come to catch the entry. Half the size is
     * also how far past the hook a load is drawn.
     */
    private static final byte[] SIZES = { 10, 18, 30, 14, 26, 10, 16, 16, 16 };

    private GameController game;
    private EffectState effects = new EffectState();
    private Player player;
    private int[] entryX, entryY, entryKind, entryHome, entryDir;
    private boolean[] entryGone;
    /**
     * angle is in degrees and stays within 10..170, stepping by swingDir. load is an index into
     * the entry arrays, or -1 when the hook is empty.
     */
    private int hookState, angle = 90, swingDir = 2, length = REST, load = -1, ticks;
    private long elapsed, duration, lastTick;
    private boolean over;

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
    private byte[] activeItems = new byte[9];

    public GamePlay(GameController game) {
        this.game = game;
    }

    public static boolean hasSavedGame() {
        String[] names = RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].equals(STORE)) {
                return true;
            }
        }
        return false;
    }

    /** Record 1 of the store: gold, gems, hook level, loop, stage, map, node and the owned items. */
    public final void saveProgress() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(gold);
            out.writeInt(gems);
            out.writeByte(hookLevel);
            out.writeByte(loopCount);
            out.writeByte(stageIndex);
            out.writeByte(levelNumber);
            out.writeByte(LevelMap.level);
            for (int i = 0; i < owned.length; i++) {
                out.writeBoolean(owned[i]);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // The first record added to a new store gets id 1, which later saves overwrite and
            // loadProgress reads.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // The game goes on unsaved.
        }
    }

    private void loadProgress() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, false);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            // getRecord returns its own byte array, so the store can close before the fields are
            // read.
            store.closeRecordStore();
            gold = in.readInt();
            gems = in.readInt();
            hookLevel = in.readByte();
            loopCount = in.readByte();
            stageIndex = in.readByte();
            levelNumber = in.readByte();
            LevelMap.level = in.readByte();
            for (int i = 0; i < owned.length; i++) {
                owned[i] = in.readBoolean();
            }
        } catch (Exception e) {
            // A missing store or a short record ends up here and resets every field, including
            // those already read.
            newGame();
        }
    }

    public final void newGame() {
        gold = 0;
        gems = 0;
        hookLevel = 0;
        loopCount = 0;
        stageIndex = 0;
        levelNumber = 1;
        LevelMap.level = 0;
        // Indexed by item id 1..9; slot 0 is never set by prepare's loop, which starts at 1.
        owned = new boolean[10];
    }

    /** The main menu's start: the saved game goes on where it was saved, else a new one starts. */
    public final void startGame() {
        // Dropping the player makes the next prepare load the level afresh.
        clearLevel();
        if (hasSavedGame()) {
            loadProgress();
        } else {
            newGame();
        }
        GameController.setNextState(17);
    }

    /** Entering state 7 loads the level unless one is under way (back from the pause menu). */
    public final void prepare() {
        // A non-null player means a level is under way; returning keeps its entries, clock and
        // hook.
        if (player != null) {
            return;
        }
        // Coming from the map select, the chosen slot decides the stage and its map.
        if (GameController.prevState == 20) {
            stageIndex = LevelMap.selected;
            levelNumber = LevelMap.mapIds[stageIndex];
        }
        int node = LevelMap.unlockedLevel();
        player = new Player();
        player.setRenderer(this);
        player.loadLevel(levelNumber, node);
        // a continued game starts again here, with the tools bought for this level
        saveProgress();
        // the tools bought in the shop are used up in this level
        activeItems = new byte[9];
        // At most nine ids (1..9) are copied, which is exactly the room in activeItems.
        for (int id = 1, n = 0; id < owned.length; id++) {
            if (owned[id]) {
                activeItems[n++] = (byte) id;
                owned[id] = false;
            }
        }
        int[][] entries = player.getEntries();
        int count = entries.length;
        entryX = new int[count];
        entryY = new int[count];
        entryKind = new int[count];
        entryHome = new int[count];
        entryDir = new int[count];
        entryGone = new boolean[count];
        for (int i = 0; i < count; i++) {
            entryX[i] = entryHome[i] = entries[i][0];
            entryY[i] = entries[i][1];
            entryKind[i] = entries[i][4];
            // the diamond radar turns the small rocks into diamonds
            if (entryKind[i] == 3 && hasActive(9)) {
                entryKind[i] = 5;
            }
            // Only the values 96 and 98 in column 2 start present; 98 also walks, starting
            // rightwards.
            entryDir[i] = entries[i][2] == 98 ? 1 : 0;
            entryGone[i] = entries[i][2] != 96 && entries[i][2] != 98;
        }
        effects.clear();
        // Item 1 enables effect 3 (the star key), item 2 effect 1 (a doubled pull, key 0), and
        // item 3 effect 2 (a wider reach on gold, the pound key).
        effects.setAvailable(3, hasActive(1));
        effects.setAvailable(1, hasActive(2));
        effects.setAvailable(2, hasActive(3));
        effects.start(8, 40);
        game.scene.updateEffectText(effects);
        startGold = gold;
        levelGold = 0;
        // The target includes the gold already held. For example, stage 1, node 2, loop 1 gives
        // gold + 300 + 60 * 7 + 500 = gold + 1220.
        targetGold = gold + 300 + 60 * (stageIndex * 5 + node) + 500 * loopCount;
        // In milliseconds: 60 s, 15 s more with item 8 and 30 s more with option 3, up to 105000.
        duration = 60000 + (hasActive(8) ? 15000 : 0) + (GameController.overlay.isOptionOn(3) ? 30000 : 0);
        elapsed = 0;
        timeLeft = (int) (duration / 1000);
        hookState = SWING;
        length = REST;
        load = -1;
        over = false;
    }

    public final void start() {
        lastTick = FrameClock.now();
        paused = false;
    }

    public final void pause(long now) {
        paused = true;
    }

    public final void resume(long now) {
        paused = false;
        lastTick = now;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** Once per frame in state 7, after painting: the level clock, the end of the level and the keys. */
    public final void update() {
        if (player == null || over) {
            return;
        }
        long now = FrameClock.now();
        if (!paused) {
            // Paused time is not added, and lastTick moves on regardless, so it is not counted
            // after resuming either.
            elapsed += now - lastTick;
        }
        lastTick = now;
        // Rounds up, so 59001 ms left shows 60 s; the value never goes below 0.
        int seconds = (int) Math.max(0, (duration - elapsed + 999) / 1000);
        // This fires once, on the frame the count first drops to 15 s or less.
        if (seconds <= 15 && timeLeft > 15) {
            effects.start(6, 0);
            game.scene.updateEffectText(effects);
        }
        timeLeft = seconds;
        if (elapsed >= duration) {
            over = true;
            effects.clear();
            // Total gold is compared, not levelGold, because targetGold was set from the gold held
            // at the start.
            if (gold >= targetGold) {
                GameController.setNextState(14);
            } else {
                Popup.show(SpriteBank.text(12), false, new Runnable() {
                    public void run() {
                        clearLevel();
                        GameController.setNextState(3);
                    }
                });
            }
            return;
        }
        switch (Device.keyCode) {
            case -5:
            case Canvas.KEY_NUM5:
                // Fire works only while swinging; presses during OUT or BACK are ignored.
                if (hookState == SWING) {
                    hookState = OUT;
                }
                break;
            case Canvas.KEY_STAR:
                // dynamite: blows up what the hook is pulling
                if (load >= 0 && use(1, 3, 20)) {
                    entryGone[load] = true;
                    load = -1;
                }
                break;
            case Canvas.KEY_NUM0:
                use(2, 1, Integer.MAX_VALUE);
                break;
            case Canvas.KEY_POUND:
                use(3, 2, 200);
                break;
            case -6:
                GameController.setNextState(16);
                break;
            case -7:
                GameController.setNextState(GameController.overlay.isOptionOn(0) ? 12 : 16);
                break;
            default:
                break;
        }
    }

    /** Starts power-up effect for the active tool item, unless another power-up is still starting. */
    private boolean use(int item, int effect, int length) {
        // Fails if the effect was already used this level or while any of effects 1..3 is
        // blocking. Otherwise every slot holding the item is cleared, so each tool works once per
        // level.
        if (!effects.isAvailable(effect) || effects.isBlocking(1) || effects.isBlocking(2) || effects.isBlocking(3)) {
            return false;
        }
        for (int i = 0; i < activeItems.length; i++) {
            if (activeItems[i] == item) {
                activeItems[i] = 0;
            }
        }
        effects.setAvailable(effect, false);
        effects.start(effect, length);
        game.scene.updateEffectText(effects);
        return true;
    }

    private boolean hasActive(int item) {
        for (int i = 0; i < activeItems.length; i++) {
            if (activeItems[i] == item) {
                return true;
            }
        }
        return false;
    }

    private int hookX() {
        // The product is shifted, since >> binds after *. For example, length 100 at angle 90
        // gives x 88 and y 58 + 100 = 158; sin stays positive over 10..170, so the hook stays
        // below the pivot.
        return PIVOT_X + (length * Trig.cos(angle) >> 16);
    }

    private int hookY() {
        return PIVOT_Y + (length * Trig.sin(angle) >> 16);
    }

    /** One frame of the hook and of the moving entries. */
    public final void stepMotion() {
        if (player == null || over) {
            return;
        }
        if (hookState == SWING) {
            angle += swingDir;
            // From 90 in steps of 2, the angle lands exactly on 10 and 170 before turning.
            if (angle <= 10 || angle >= 170) {
                swingDir = -swingDir;
            }
        } else if (hookState == OUT) {
            // The hook goes out 8 px per frame, plus one per hook level.
            length += 8 + hookLevel;
            int x = hookX();
            int y = hookY();
            // The first entry in array order within reach is caught, not the nearest one.
            for (int i = 0; i < entryGone.length; i++) {
                // For example, a big gold (size 30) has a reach of 15 + 3 = 18, or 30 while effect
                // 2 runs.
                int reach = (SIZES[entryKind[i]] >> 1) + ((effects.isActive(2) && entryKind[i] <= 2) ? 15 : 3);
                if (!entryGone[i] && Math.abs(x - entryX[i]) <= reach && Math.abs(y - entryY[i]) <= reach) {
                    load = i;
                    hookState = BACK;
                    break;
                }
            }
            // Leaving the 176-wide field or passing y 214 brings the hook back empty.
            if (x < 0 || x > 176 || y > 214) {
                hookState = BACK;
            }
        } else {
            int pull = 10 + 2 * hookLevel;
            if (effects.isActive(1)) {
                pull <<= 1;
            }
            // Math.max keeps the heaviest load moving. For example, hook level 4 pulls 18, or 36
            // doubled, and a big rock gets 36 / 8 = 4 per frame.
            length -= (load < 0) ? pull : Math.max(1, pull / (1 + WEIGHTS[entryKind[load]]));
            if (length <= REST) {
                length = REST;
                hookState = SWING;
                if (load >= 0) {
                    collect(load);
                }
            }
        }
        for (int i = 0; i < entryGone.length; i++) {
            // The hooked entry stops walking while it is pulled; gone entries stop too.
            if (entryDir[i] != 0 && !entryGone[i] && i != load) {
                entryX[i] += entryDir[i];
                // Walkers turn once they are 30 px from home, so they pace within about 30 px on
                // either side.
                if (Math.abs(entryX[i] - entryHome[i]) >= 30) {
                    entryDir[i] = -entryDir[i];
                }
            }
        }
    }

    /** The entry the hook brought up adds its value. */
    private void collect(int entry) {
        int kind = entryKind[entry];
        int value = (kind == 6) ? 20 + Device.random(780) : VALUES[kind];
        // the clover, the polish (gems), the rock book and the paid double gold
        if (hasActive(5)) {
            // The bonuses multiply in this order. For example, a diamond worth 600 becomes 900
            // with the clover, 1800 with the polish and 3600 with option 2.
            value += value >> 1;
        }
        if (hasActive(6) && (kind == 5 || kind == 8)) {
            value <<= 1;
        }
        if (hasActive(7) && (kind == 3 || kind == 4)) {
            value *= 3;
        }
        if (GameController.overlay.isOptionOn(2)) {
            value <<= 1;
        }
        // Taken before the gold is added, so effect 0 plays only on the catch that first reaches
        // the target.
        boolean reached = gold >= targetGold;
        gold += value;
        levelGold += value;
        entryGone[entry] = true;
        load = -1;
        game.scene.startGoldBounce();
        if (!reached && gold >= targetGold) {
            effects.start(0, 40);
            game.scene.updateEffectText(effects);
        }
    }

    public final void stepAnimation() {
        ticks++;
    }

    public final void paint(Graphics graphics) {
        draw(graphics);
        game.scene.drawHud(graphics);
        game.scene.drawEffectText(effects);
    }

    /** The play field: ground, the level layout, the miner, the rope and the hook. */
    public final void draw(Graphics graphics) {
        graphics.setClip(0, 0, 176, 220);
        graphics.setColor(0x8fd3f0);
        graphics.fillRect(0, 0, 176, PIVOT_Y);
        graphics.setColor(0x7a4e24);
        graphics.fillRect(0, PIVOT_Y, 176, 220 - PIVOT_Y);
        if (player == null) {
            return;
        }
        player.scrollToView();
        // While reeling, the miner alternates frames 1 and 2 every 4 ticks; otherwise frame 0 is
        // shown.
        graphics.drawImage(SpriteBank.image(82, (hookState == BACK) ? 1 + (ticks >> 2) % 2 : 0), PIVOT_X, PIVOT_Y, Graphics.BOTTOM | Graphics.HCENTER);
        int x = hookX();
        int y = hookY();
        graphics.setColor(0x202020);
        graphics.drawLine(PIVOT_X, PIVOT_Y, x, y);
        if (load >= 0) {
            // The load is drawn half its size beyond the hook, along the rope.
            int reach = SIZES[entryKind[load]] >> 1;
            graphics.drawImage(SpriteBank.image(83, entryKind[load]), x + (reach * Trig.cos(angle) >> 16), y + (reach * Trig.sin(angle) >> 16), Graphics.VCENTER | Graphics.HCENTER);
        }
        graphics.drawImage(getHookImage(hookLevel), x, y, Graphics.VCENTER | Graphics.HCENTER);
        if (effects.isActive(2)) {
            GameScreen.drawFan(graphics, PIVOT_X, PIVOT_Y, angle - 8, angle + 8);
        }
    }

    /** Draws entry entryId of the layout where it is now (movers face the way they walk). */
    public final void draw(int entryId, int camX, int camY) {
        // The hooked entry is skipped here because draw(Graphics) paints it at the hook.
        if (!entryGone[entryId] && entryId != load) {
            ImageRenderer.drawTransformed(SpriteBank.image(83, entryKind[entryId]), entryX[entryId] - camX, entryY[entryId] - camY, Graphics.VCENTER | Graphics.HCENTER, (entryDir[entryId] < 0) ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE);
        }
    }

    /**
     * After the count-up of state 14: the level's gems (one per 1000 gold), the next level of the
     * stage (or of the next stage), saved; then the map path, or the loop's end after the last.
     */
    public final void finishLevel() {
        // Integer division: 1999 gold earned in the level gives 1 gem.
        gems += levelGold / 1000;
        // level runs 0..4 within a stage; after the last level of stage 4 the loop ends without
        // saving.
        if (LevelMap.level < 4) {
            LevelMap.level++;
        } else if (stageIndex < 4) {
            stageIndex++;
            // This equals mapIds[stageIndex] only while mapIds stays {1, 2, 3, 4, 5}.
            levelNumber = stageIndex + 1;
            LevelMap.level = 0;
        } else {
            GameController.setNextState(18);
            return;
        }
        saveProgress();
        GameController.setNextState(10);
    }

    public final void clearLevel() {
        player = null;
        entryGone = null;
        effects.clear();
    }

    /** The overlay's purchase result: option 1 is the best hook. */
    public final void applyOption(boolean enabled, int option) {
        if (enabled && option == 1) {
            hookLevel = 4;
            saveProgress();
        }
    }

    /**
     * Text id as a notice: 6 (exit) and 7 (to the main menu) ask first; a stage notice (state 19)
     * goes on to the level's loading once closed.
     */
    public final void showNotice(int id) {
        Runnable action = null;
        boolean ask = false;
        if (id == 6) {
            ask = true;
            action = new Runnable() {
                public void run() {
                    STA sta = STA.instance;
                    sta.destroyApp(true);
                    sta.notifyDestroyed();
                }
            };
        } else if (id == 7) {
            ask = true;
            action = new Runnable() {
                public void run() {
                    GameController.setNextState(3);
                }
            };
        } else if (GameController.state == 19) {
            action = new Runnable() {
                public void run() {
                    GameController.setNextState(8);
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

    /** Nothing to set up: the items bought last time were used up by the level (prepare). */
    public final void prepareShop() {
    }

    public final void buyItem(int itemId) {
        // itemId indexes owned directly; 1..9 fit, and 10 or more throws.
        owned[itemId] = true;
    }

    public final boolean hasItem(int itemId) {
        return owned[itemId];
    }

    public final byte[] getActiveItems() {
        return activeItems;
    }

    /** The shop calls this (after charging) only below the best hook, level 4. */
    public final void upgradeHook() {
        hookLevel++;
    }

    public final void addGold(int delta) {
        gold += delta;
    }

    public final void addGems(int delta) {
        gems += delta;
    }

    /** Nothing to bring up to date: saveProgress writes the gold and gems as they are. */
    public final void refreshTotals() {
    }

    /**
     * The map path's [from, to] after finishLevel moved on: from the level cleared to the next one,
     * or, when a new stage has opened, [0, 0] (its path is drawn up to its first level).
     */
    public final void fillMapPath(byte[] positions) {
        // For example, level 3 gives [2, 3], and level 0 gives [0, 0].
        positions[1] = (byte) LevelMap.level;
        positions[0] = (byte) Math.max(0, LevelMap.level - 1);
    }

    /** The map path (10) goes on to the shop, the loadings (8, 17) to the level, once 10 frames are shown. */
    public final void updateTransition(int frame) {
        if (frame >= 10) {
            // State 10 goes to 11; every other state goes to 7.
            GameController.setNextState(GameController.state == 10 ? 11 : 7);
        }
    }

    /**
     * 2: the loop is complete, the next one starts (higher prices) at the map select (20).
     * 3: leaving the shop, the level is loaded (8), after the stage's notice (19) if it has one:
     * the first level of a new stage, or each later level of the first stage in the first loop.
     * 4: back from the map select to the main menu.
     */
    public final void changeMode(byte mode) {
        switch (mode) {
            case 2:
                clearLevel();
                loopCount++;
                stageIndex = 0;
                levelNumber = LevelMap.mapIds[0];
                LevelMap.level = 0;
                saveProgress();
                GameController.setNextState(20);
                break;
            case 3:
                // For example, stage 2 level 0 shows the notice, stage 0 level 2 in loop 0 shows
                // it, and stage 0 level 2 in loop 1 does not.
                boolean notice = (LevelMap.level == 0) ? stageIndex > 0 : stageIndex == 0 && loopCount == 0;
                GameController.setNextState(notice ? 19 : 8);
                break;
            default:
                GameController.setNextState(3);
                break;
        }
    }

    public final int getStageIndex() {
        return stageIndex;
    }

    public final int getLevelNumber() {
        return levelNumber;
    }

    /** The level's clock stands still while the overlay's message covers the field. */
    public final void updateBackground() {
        // Moving lastTick forward means update does not count the covered time as elapsed.
        lastTick = FrameClock.now();
    }

    /** Every level runs against the clock set up by prepare. */
    public final boolean hasTimer() {
        // duration stays 0 until the first prepare, so this is false before any level.
        return duration > 0;
    }
}
