package dalratia;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.Test;

import app.game.core.FrameClock;
import app.game.core.GameCanvas;
import app.game.device.Device;
import app.game.device.Popup;
import support.Phone;

public class GamePlayTest {
    /**
     * 0x0FFFFFFF is the key code between presses. tearDown and press() put it back so that no key
     * is read twice.
     */
    private static final int IDLE = 268435455;
    private STA sta;
    private GameController game;
    private GamePlay play;

    @After
    public void tearDown() throws Exception {
        // The offline tests start no MIDlet and leave sta null.
        if (sta != null) {
            Phone.finish(sta);
        }
        Device.keyCode = IDLE;
        GameController.state = 0; // as a fresh start has it
        // The statics and record stores live on across tests in one VM. Without this,
        // progressIsSavedAndLoaded would find an earlier save.
        Phone.deleteStores();
    }

    /**
     * The canvas thread changes the state, so this polls for up to 20 s.
     */
    private void await(int state) throws Exception {
        assertTrue("state " + state, Phone.await(() -> GameController.state == state, 20000));
    }

    /** Starts the MIDlet, goes through the start-up to the main menu and picks "start". */
    private void startFromMenu() throws Exception {
        Phone.boot(); // before the MIDlet is built
        sta = Phone.start(new STA());
        await(5);
        // The controller field is private, and the current displayable must be the GameCanvas.
        Field controller = GameCanvas.class.getDeclaredField("controller");
        controller.setAccessible(true);
        play = ((GameController) controller.get(Display.getDisplay(sta).getCurrent())).screen;
        Phone.press(-6);
        await(1);
        Phone.press(-5);
        await(3);
        // MenuTest waits the same 1.5 s for the menu entries to slide in before pressing.
        Thread.sleep(1500);
        Phone.press(-5);
        await(7);
        // the canvas thread sets the state first, then prepares the level
        assertTrue("level set up", Phone.await(() -> play.getTimeLeft() > 0, 5000));
    }

    /** The game without its canvas thread: the test drives the frames. */
    private void offline() {
        Phone.boot();
        // No canvas and no thread, so the tests call update, stepMotion and tick themselves.
        game = new GameController(null);
        new GameCallback(game);
        play = new GamePlay(game);
        game.screen = play;
        play.newGame();
    }

    /**
     * The key is seen by exactly one update.
     */
    private void press(int key) {
        Device.keyCode = key;
        play.update();
        Device.keyCode = IDLE;
    }

    /** Fires straight down (the hook starts there) and counts the frames until the gold rises. */
    private int fireAndReel() {
        int gold = play.getGold();
        press(-5);
        int frames = 0;
        // The 500-frame cap ends a miss instead of looping forever; the gold asserts then fail.
        while (play.getGold() == gold && frames < 500) {
            play.stepMotion();
            frames++;
        }
        return frames;
    }

    @Test
    public void playsALevelFromTheMainMenu() throws Exception {
        startFromMenu();
        // A level starts with 60 seconds.
        assertEquals(60, play.getTimeLeft());
        assertTrue("a catch", Phone.await(() -> {
            Phone.press(-5);
            return play.getLevelGold() >= 20;
        }, 30000));
        assertTrue(play.getTimeLeft() < 60);
        // The game began with no gold, so all of it came from this level.
        assertEquals(play.getGold(), play.getLevelGold());
        play.addGold(play.getTargetGold()); // enough to clear the level
        // Moving the start 60 s back puts the clock at time-up.
        play.resume(FrameClock.now() - 60000);
        await(14);
        Thread.sleep(3500); // the count-up of the level's gold runs for 3 s
        Phone.press(-5); // it is over, so the first confirm finishes the level
        await(10);
    }

    @Test
    public void aRestartedGameContinuesTheSavedOne() throws Exception {
        startFromMenu();
        play.addGold(700);
        play.finishLevel(); // as the count-up's key does
        await(10);
        Phone.finish(sta);
        GameController.state = 0; // the statics a new VM would start with
        LevelMap.level = 0;
        startFromMenu();
        // The gold, the unlocked level and the target come back from the save made before the
        // restart.
        assertEquals(700, play.getGold());
        assertEquals(1, LevelMap.unlockedLevel());
        assertEquals(1060, play.getTargetGold());
    }

    @Test
    public void theHookCatchesWhatItMeetsAndReelsHeavierThingsSlower() throws Exception {
        offline();
        for (int i = 0; i < 5; i++) {
            play.finishLevel(); // on to map 2, its first level
        }
        play.prepare();
        play.start();
        int medium = fireAndReel();
        // The first catch on this map is worth 150.
        assertEquals(150, play.getGold());
        play.clearLevel();
        LevelMap.level = 3;
        play.prepare();
        // The level was prepared again without newGame, so gold carries over: 150 + 500 = 650,
        // while the level gold counts only the 500.
        int big = fireAndReel();
        assertEquals(650, play.getGold());
        assertEquals(500, play.getLevelGold());
        // the big nugget lies about as deep but weighs twice as much
        assertTrue(medium + " < " + big, medium < big);
    }

    @Test
    public void theLevelEndsWhenTheTimeIsUp() throws Exception {
        offline();
        play.prepare();
        play.start();
        play.update();
        assertEquals(60, play.getTimeLeft());
        // A start 45 s back leaves 15 of the 60 seconds.
        play.resume(FrameClock.now() - 45000);
        play.update();
        assertEquals(15, play.getTimeLeft());
        assertTrue(play.getEffects().isActive(6)); // time almost up
        play.addGold(play.getTargetGold());
        play.resume(FrameClock.now() - 15000);
        play.update();
        // With no canvas thread, the state is set by hand before tick moves it on.
        GameController.state = 7;
        game.tick();
        assertEquals(14, GameController.state);
    }

    @Test
    public void missingTheTargetLosesTheLevel() throws Exception {
        offline();
        // Gold added before the level starts is in the save that startGame restores.
        play.addGold(100);
        play.prepare();
        play.start();
        // These 50 are earned in the level, and time-up then opens the loss popup.
        play.addGold(50);
        play.resume(FrameClock.now() - 60000);
        play.update();
        assertTrue(Popup.isOpen());
        Popup.keyPressed(-5);
        GameController.state = 7;
        game.tick();
        assertEquals(3, GameController.state);
        play.startGame(); // starts again from the save made as the level began
        assertEquals(100, play.getGold());
    }

    @Test
    public void dynamiteBlowsUpWhatTheHookPulls() throws Exception {
        offline();
        LevelMap.level = 4; // a big rock straight down
        play.buyItem(1);
        play.prepare();
        play.start();
        assertTrue(play.getEffects().isAvailable(3));
        press(-5);
        // Twelve frames let the hook reach the rock before the dynamite key.
        for (int i = 0; i < 12; i++) {
            play.stepMotion();
        }
        press(42);
        assertTrue(play.getEffects().isActive(3));
        assertFalse(play.getEffects().isAvailable(3));
        for (int i = 0; i < 40; i++) {
            play.stepMotion();
        }
        // The blown-up catch gives no gold, and the dynamite is used up.
        assertEquals(0, play.getGold());
        assertFalse(play.hasItem(1));
    }

    @Test
    public void progressIsSavedAndLoaded() throws Exception {
        offline();
        // This needs tearDown to have deleted the stores of earlier tests.
        assertFalse(GamePlay.hasSavedGame());
        play.addGold(1234);
        play.addGems(5);
        play.upgradeHook();
        play.buyItem(2);
        LevelMap.level = 2;
        play.saveProgress();
        assertTrue(GamePlay.hasSavedGame());
        // newGame wipes the progress held in memory, so startGame must read it all back from the
        // store.
        play.newGame();
        play.startGame();
        assertEquals(1234, play.getGold());
        assertEquals(5, play.getGems());
        assertEquals(1, play.getHookLevel());
        assertTrue(play.hasItem(2));
        assertEquals(2, LevelMap.unlockedLevel());
    }
}
