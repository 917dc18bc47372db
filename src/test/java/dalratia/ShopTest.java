package dalratia;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.Test;

import app.game.core.GameCanvas;
import app.game.device.Popup;
import support.Phone;

public class ShopTest {
    private STA sta;
    private GamePlay play;

    @After
    public void tearDown() throws Exception {
        if (sta != null) {
            Phone.finish(sta);
        }
        Phone.deleteStores();
    }

    private static void await(int state) throws Exception {
        assertTrue("state " + state, Phone.await(() -> GameController.state == state, 15000));
    }

    /** A new game, loaded up to the sound prompt, whose first levels count as cleared: the map path, then the shop. */
    private void toShop(int gold, int cleared) throws Exception {
        Phone.boot(); // before the MIDlet is built, so that it gets its own context
        sta = Phone.start(new STA());
        await(5);
        Field controller = GameCanvas.class.getDeclaredField("controller");
        controller.setAccessible(true);
        play = ((GameController) controller.get(Display.getDisplay(sta).getCurrent())).screen;
        // Gold is added before the levels are finished, so the shop starts with exactly this much.
        play.addGold(gold);
        for (int i = 0; i < cleared; i++) {
            play.finishLevel();
        }
        // Finishing a level passes through state 10 on its way to the shop at 11.
        await(10);
        await(11);
        assertEquals(10, GameController.prevState);
        // A short wait so the shop is ready for keys.
        Thread.sleep(200);
    }

    private static void press(int key) throws Exception {
        Phone.press(key);
        Thread.sleep(200);
    }

    @Test
    public void buyingSpendsThePriceAndMarksTheItemOwned() throws Exception {
        toShop(100, 1);
        press(-5); // dynamite, 60 gold
        // 100 - 60 = 40.
        assertEquals(40, play.getGold());
        assertTrue(play.hasItem(1));
        // A second purchase of an owned item opens a popup and charges nothing.
        press(-5);
        assertTrue(Popup.isOpen()); // already owned
        press(-5);
        assertEquals(40, play.getGold());
    }

    @Test
    public void tooLittleGoldShowsItsNoticeAndTheLuckyBagPaysOutOnce() throws Exception {
        toShop(8, 3); // the lucky bag opens at the fourth level
        press(-5); // dynamite, 60 gold
        assertTrue(Popup.isOpen());
        assertFalse(play.hasItem(1));
        press(-5);
        // Three presses of -4 move the cursor to the lucky bag.
        for (int i = 0; i < 3; i++) {
            press(-4);
        }
        press(-5); // the lucky bag, 8 gold
        // The payout arrives later than the press, so this polls.
        assertTrue(Phone.await(() -> play.getGold() > 0, 5000));
        int paid = play.getGold();
        Thread.sleep(1500);
        assertEquals(paid, play.getGold());
        // The bag took all 8 gold, so the payout alone is between 4 and 19.
        assertTrue(paid >= 4 && paid <= 19);
    }

    @Test
    public void hookUpgradeSpendsItsPriceAndRaisesTheLevel() throws Exception {
        toShop(300, 1);
        press(51); // the hook tab
        press(-5);
        // 300 - 300 = 0, so the first upgrade cost 300.
        assertEquals(0, play.getGold());
        // The hook level rises later than the gold is taken, so this polls.
        assertTrue(Phone.await(() -> play.getHookLevel() == 1, 3000));
        press(-5); // the next one costs 600
        assertTrue(Popup.isOpen());
        press(-5);
        assertEquals(1, play.getHookLevel());
    }

    @Test
    public void aNewStageShowsItsNoticeOnTheWayToItsFirstLevel() throws Exception {
        toShop(0, 5); // the first stage's five levels
        // After five cleared levels: stage 1, level number 2, and the path filled with zeros.
        byte[] path = new byte[2];
        play.fillMapPath(path);
        assertArrayEquals(new byte[] { 0, 0 }, path);
        assertEquals(1, play.getStageIndex());
        assertEquals(2, play.getLevelNumber());
        assertEquals(0, LevelMap.unlockedLevel());
        press(-6); // leave the shop
        await(19);
        assertTrue(Popup.isOpen());
        press(-5);
        await(8);
        await(7);
    }

    @Test
    public void theLastLevelCompletesTheLoopAndTheNextLoopCostsMore() throws Exception {
        toShop(120, 24);
        assertEquals(4, play.getStageIndex());
        assertEquals(4, LevelMap.unlockedLevel());
        // The 25th finish ends the loop, passing 18, then 20.
        play.finishLevel();
        await(18);
        press(-5);
        await(20);
        // A new loop starts over at stage 0.
        assertEquals(1, play.getLoopCount());
        assertEquals(0, play.getStageIndex());
        press(-7);
        await(3);
        play.finishLevel();
        await(11);
        press(-5); // dynamite, 60 gold in the first loop
        // Gold goes from 120 to 0, so dynamite costs 120 in this loop.
        assertEquals(0, play.getGold());
        assertTrue(play.hasItem(1));
    }

    @Test
    public void theMapChosenInTheMapSelectIsTheOnePlayed() throws Exception {
        toShop(0, 24);
        play.finishLevel();
        await(18);
        press(-5);
        await(20);
        press(-4); // the next map
        Thread.sleep(1500); // the fade between maps
        press(-5);
        await(7);
        // the canvas thread sets the state first, then prepares the level
        assertTrue("level set up", Phone.await(() -> play.getTimeLeft() > 0, 5000));
        assertEquals(1, play.getStageIndex());
        // The level played is the one mapIds lists for the chosen map.
        assertEquals(LevelMap.mapIds[1], play.getLevelNumber());
    }
}
