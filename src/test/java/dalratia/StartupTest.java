/*
 * Checks start-up from splash to main menu, main menu keys, pausing during loading, Popup answers,
 * splash drawing, and how GameController applies a pending state. Tests that use the MIDlet boot
 * the phone first and finish the MIDlet in teardown, then delete the record stores. Other tests
 * drive single classes against an off-screen 176x220 graphics.
 */
package dalratia;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.microemu.MIDletBridge;
import org.junit.Test;

import app.game.core.GameCanvas;
import app.game.device.Popup;
import splash.SplashScreen;
import support.Phone;

public class StartupTest {
    private STA sta;

    @After
    public void tearDown() throws Exception {
        if (sta != null) {
            Phone.finish(sta);
        }
        Phone.deleteStores();
    }

    /**
     * Besides waiting up to 15 s for the state, this checks prevState, so a skipped screen fails
     * the test.
     */
    private void await(int state, int from) throws Exception {
        assertTrue("state " + state, Phone.await(() -> GameController.state == state, 15000));
        assertEquals(from, GameController.prevState);
    }

    /** Splash, loading, sound prompt, intro, title, main menu. */
    private void toMainMenu() throws Exception {
        Phone.boot(); // before the MIDlet is built
        sta = Phone.start(new STA());
        await(6, 0);
        await(5, 6);
        Phone.press(-6);
        await(2, 5);
        await(1, 2);
        Phone.press(-5);
        await(3, 1);
        Thread.sleep(1500); // the menu entries slide in before they take keys
    }

    private static void press(int key) throws Exception {
        Phone.press(key);
        Thread.sleep(150);
    }

    @Test
    public void startUpReachesTheMainMenu() throws Exception {
        toMainMenu();
    }

    @Test
    public void mainMenuCursorMovesAndEntriesAnswer() throws Exception {
        toMainMenu();
        // Entries top down: start, notice 60, 202, settings, help, about, exit.
        press(-1); // wraps to the exit entry, a question
        press(-5);
        assertTrue(Popup.isOpen());
        press(-7);
        assertFalse(Popup.isOpen());
        // Four presses down from exit wrap to start and then go on to settings: exit, start, 60,
        // 202, settings.
        press(-2);
        press(-2);
        press(-2);
        press(-2);
        press(-5);
        await(15, 3);
        press(-7);
        await(3, 15);
        // Saying no to the exit question left the MIDlet running.
        assertNotNull(STA.instance);
    }

    @Test
    public void pauseShowsThePausedScreenUntilContinue() throws Exception {
        Phone.boot(); // before the MIDlet is built
        sta = Phone.start(new STA());
        await(6, 0);
        MIDletBridge.getMIDletAccess(sta).pauseApp();
        // While paused during loading, the top-left pixel turns black, with alpha masked off by
        // pixel().
        assertTrue(Phone.await(() -> pixel(Phone.shot()) == 0, 1000));
        MIDletBridge.getMIDletAccess(sta).startApp();
        // -5 does not leave the paused screen: it stays black and loading does not move on.
        press(-5);
        Thread.sleep(1500);
        assertEquals(0, pixel(Phone.shot()));
        assertEquals(6, GameController.state); // loading stands still
        // -6 continues; the screen is drawn again and loading reaches state 5.
        press(-6);
        assertTrue(Phone.await(() -> pixel(Phone.shot()) != 0, 1000));
        await(5, 6);
    }

    @Test
    public void popupQuestionRunsItsActionOnlyOnYes() {
        final int[] runs = new int[1];
        Runnable count = () -> runs[0]++;
        Popup.show("?", true, count);
        // A question ignores -2 and stays open; -7 closes it without running the action.
        Popup.keyPressed(-2);
        assertTrue(Popup.isOpen());
        Popup.keyPressed(-7);
        assertFalse(Popup.isOpen());
        assertEquals(0, runs[0]);
        Popup.show("?", true, count);
        // Key 53 answers yes, so the action runs once.
        Popup.keyPressed(53);
        assertEquals(1, runs[0]);
        Popup.show("!", false, count);
        // A notice, shown with false, runs its action when -7 closes it.
        Popup.keyPressed(-7);
        assertFalse(Popup.isOpen());
        assertEquals(2, runs[0]);
    }

    @Test
    public void splashDrawsFramesAfterItsLogosAreDropped() {
        Phone.boot();
        GameCanvas.graphics = Image.createImage(176, 220).getGraphics();
        SplashScreen splash = new SplashScreen();
        splash.init();
        for (int frame = 0; frame < 80; frame++) { // the switch to 6 waits for the next tick
            splash.render(GameCanvas.graphics);
        }
    }

    @Test
    public void aSwitchThatIsNotReadyChangesOnlyTheState() {
        Phone.boot();
        GameCanvas.graphics = Image.createImage(176, 220).getGraphics();
        GameController controller = new GameController(null);
        // A switch that is not ready changes the state on the next tick but keeps the tick counter
        // at 9.
        GameController.setPendingState(4, false);
        GameController.stateTicks = 9;
        controller.tick();
        assertEquals(4, GameController.state);
        assertEquals(9, GameController.stateTicks);
        // setNextState goes through the full switch, which resets stateTicks to 0.
        GameController.setNextState(3);
        controller.tick();
        assertEquals(0, GameController.stateTicks);
    }

    /**
     * Alpha is masked off, so only the RGB value of the top-left pixel is compared.
     */
    private static int pixel(Image image) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0] & 0xffffff;
    }
}
