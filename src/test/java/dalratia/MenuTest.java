/*
 * Drives the running MIDlet with timed key presses through the pause menu, settings, help, about,
 * the paid-option screens and the exit question. Each step waits for GameController.state and
 * checks prevState, which proves the path between screens. Overlay options and record stores are
 * static or persistent, so the teardown resets them for the next test.
 */
package dalratia;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

import app.game.core.GameCanvas;
import app.game.device.Popup;
import app.game.device.Sound;
import app.game.screen.GameScreen;
import app.game.text.TextBlock;
import st.hud.Overlay;
import support.Phone;

/** Pause menu, settings, help and about, the paid options and leaving, driven by keys. */
public class MenuTest {
    private STA sta;
    private GameController game;

    /**
     * Overlay options 0 to 4 may be switched on by a test and would otherwise carry over. Deleting
     * the stores means the next test starts with no saved settings.
     */
    @After
    public void tearDown() throws Exception {
        for (int i = 0; i < 5; i++) {
            Overlay.setOptionOn(i, false);
        }
        if (sta != null) {
            Phone.finish(sta);
        }
        Phone.deleteStores();
    }

    /**
     * Waits up to 15 s for the state and checks the state it came from. The 150 ms pause lets the
     * new screen start taking keys.
     */
    private void await(int state, int from) throws Exception {
        assertTrue("state " + state, Phone.await(() -> GameController.state == state, 15000));
        assertEquals(from, GameController.prevState);
        Thread.sleep(150);
    }

    /**
     * Each key gets 150 ms so the canvas thread handles it before the next one arrives.
     */
    private static void press(int... keys) throws Exception {
        for (int i = 0; i < keys.length; i++) {
            Phone.press(keys[i]);
            Thread.sleep(150);
        }
    }

    /** Starts the game and answers the sound prompt with the given key; ends in the main menu. */
    private void toMainMenu(int soundKey) throws Exception {
        Phone.boot();
        sta = Phone.start(new STA());
        await(6, 0);
        await(5, 6);
        Field controller = GameCanvas.class.getDeclaredField("controller");
        controller.setAccessible(true);
        game = (GameController) controller.get(Display.getDisplay(sta).getCurrent());
        press(soundKey);
        await(1, 2);
        press(-5);
        await(3, 1);
        Thread.sleep(1500); // the entries slide in
    }

    private void toPlay() throws Exception {
        toMainMenu(-6);
        press(-5);
        assertTrue(Phone.await(() -> GameController.state == 7, 15000));
        Thread.sleep(300);
    }

    @Test
    public void pauseMenuResumesAndReachesSettingsHelpAndTheMenuQuestion() throws Exception {
        toPlay();
        int timeLeft = game.screen.getTimeLeft();
        // Pausing for 2.5 s and then resuming must cost the level clock at most one second.
        MIDletBridge.getMIDletAccess(sta).pauseApp();
        Thread.sleep(2500);
        MIDletBridge.getMIDletAccess(sta).startApp();
        press(-6); // continue
        assertEquals(7, GameController.state);
        assertTrue(timeLeft - game.screen.getTimeLeft() <= 1);
        press(-6);
        // Pause menu entries traced from the presses below: continue, settings, help, and a
        // question that returns to the menu. The cursor stays where it was after leaving a
        // submenu.
        await(16, 7);
        press(-2, -5);
        await(15, 16);
        press(-7);
        await(16, 15);
        press(-2, -5);
        await(4, 16);
        press(-7);
        await(16, 4); // back where help came from, cursor still on help
        press(-2, -5);
        assertTrue(Popup.isOpen());
        press(-7);
        assertEquals(16, GameController.state);
        // Three presses up from the question return to continue, which resumes play.
        press(-1, -1, -1, -5);
        await(7, 16);
    }

    @Test
    public void soundSettingIsSavedAndBackAfterARestart() throws Exception {
        // Entries down from start are 60, 202 and settings, so three presses reach settings.
        toMainMenu(-7); // no sound
        press(-2, -2, -2, -5);
        await(15, 3);
        press(-5); // sound on
        assertEquals(60, Sound.getVolume());
        press(-7);
        await(3, 15);
        RecordStore store = RecordStore.openRecordStore("settings", false);
        // Byte 17 of the first settings record holds the sound choice.
        assertEquals(1, store.getRecord(1)[17]);
        store.closeRecordStore();
        press(-1, -1, -1, -5); // start: the level's save
        assertTrue(Phone.await(() -> GameController.state == 7, 15000));
        Phone.finish(sta);
        // Sound statics survive in this VM, so the volume is cleared first. A volume of 60 after
        // the restart must therefore come from the saved settings.
        Sound.setVolume(0, 0); // as in a new run
        sta = Phone.start(new STA());
        await(6, 0);
        await(5, 6);
        assertEquals(60, Sound.getVolume());
    }

    @Test
    public void helpAndAboutTurnPagesAndGoBack() throws Exception {
        toMainMenu(-6);
        press(-2, -2, -2, -2, -5);
        await(4, 3);
        // textPanel is private, so reflection reads the help text block from the current scene.
        Field panel = GameScreen.class.getDeclaredField("textPanel");
        panel.setAccessible(true);
        TextBlock text = (TextBlock) panel.get(game.scene);
        assertFalse(text.hasPrevious(1));
        press(-2);
        assertTrue(text.hasPrevious(1));
        press(-1);
        assertFalse(text.hasPrevious(1));
        press(-7);
        await(3, 4);
        // The cursor is still on help, so one press down reaches about, which is state 9.
        press(-2, -5);
        await(9, 3);
        press(-7);
        await(3, 9);
    }

    @Test
    public void paidRequestsAreRefusedAndTheGameCarriesOn() throws Exception {
        toMainMenu(-6);
        press(-2, -2, -5);
        await(202, 3);
        press(-5); // buy
        await(203, 202);
        press(-5);
        await(202, 203);
        // The purchase was refused, so option 0 stays off.
        assertFalse(GameController.overlay.isOptionOn(0));
        press(-7);
        await(3, 202);
        // Only a test may switch the paid content on; the options screen from play:
        Overlay.setOptionOn(0, true);
        press(-1, -1, -5);
        assertTrue(Phone.await(() -> GameController.state == 7, 15000));
        int hook = game.screen.getHookLevel();
        press(-7);
        await(12, 7);
        press(-5);
        await(203, 12);
        press(-5);
        await(12, 203);
        assertFalse(GameController.overlay.isOptionOn(1));
        assertEquals(hook, game.screen.getHookLevel());
        // With option 3 already on, choosing it shows a popup instead of going to state 203.
        Overlay.setOptionOn(3, true); // an owned option is not asked for again
        press(-4, -4, -5);
        assertTrue(Popup.isOpen());
        press(-5, -7);
        await(7, 12);
    }

    @Test
    public void exitQuestionEndsTheMidletOnlyOnYes() throws Exception {
        toMainMenu(-6);
        press(-1, -5);
        assertTrue(Popup.isOpen());
        press(-7);
        assertFalse(Popup.isOpen());
        assertSame(sta, MIDletBridge.getCurrentMIDlet());
        press(-5);
        // The key goes straight to the display access. The display closes with the MIDlet, so a
        // later Phone.press would have no target.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(-6); // yes: the display goes with it
        assertTrue(Phone.await(() -> MIDletBridge.getMIDletContext(sta) == null, 3000));
        assertNull(STA.instance);
    }
}
