package app.browser.view;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.sun.net.httpserver.HttpServer;

import portal.PortalServer;
import support.Phone;

/** The browser MIDlet against the portal stand-in on loopback. */
public class BrowserTest {
    private static HttpServer server;
    private static MIDlet launcher;
    private PortalMIDlet midlet;
    private BrowserScreen screen;

    @BeforeClass
    public static void serve() throws Exception {
        Phone.boot(); // before any MIDlet is built: the emulator keys MIDlets by thread
        launcher = MIDletBridge.getCurrentMIDlet();
        // start() reads the port back from the server, so any port it binds works.
        server = PortalServer.start(0, 0);
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @After
    public void tearDown() throws Exception {
        // Stops the screen's loop before the MIDlet is finished.
        screen.running = false;
        // If the MIDlet already exited in the test, only the launcher's context is put back.
        if (MIDletBridge.getMIDletContext(midlet) != null) {
            Phone.finish(midlet);
        } else {
            MIDletBridge.setCurrentMIDlet(launcher);
            MIDletBridge.setThreadMIDletContext(null);
        }
        RecordStore.openRecordStore("mboxclient", true).closeRecordStore(); // Session keeps it open
        Phone.deleteStores();
    }

    static String today() {
        Calendar c = Calendar.getInstance();
        // Calendar months count from 0, hence the + 1; this gives the yyyymmdd number stored in
        // _lastvTime.
        return "" + (c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH));
    }

    /** Starts the MIDlet with these settings (key, value, ...) in the store. */
    void start(HttpServer at, String... settings) throws Exception {
        // gameServerUrl is static, so every start must point it at the server for that test.
        HttpRequest.gameServerUrl = "http://127.0.0.1:" + at.getAddress().getPort() + "/portal/";
        Hashtable t = new Hashtable();
        // Settings come in key, value pairs; an odd count throws.
        for (int i = 0; i < settings.length; i += 2) {
            t.put(settings[i], settings[i + 1]);
        }
        byte[] b = RecordCodec.toBytes(t);
        // The record must exist before the MIDlet starts so that it reads these settings at boot.
        RecordStore.openRecordStore("mboxclient", true).addRecord(b, 0, b.length);
        midlet = Phone.start(new PortalMIDlet());
        screen = Navigator.session.getNotifier();
    }

    void startVerified() throws Exception {
        start(server, "_uid", "tom", "_sid", "s1", "_vertifyUser", "1", "_vertifyValue", "0", "_lastvTime", today(),
                "_vCInterval", "5", "_vTInterval", "7");
        page("q");
    }

    /** The canvas's key handler, on the event thread as the phone calls it, then the paint that handles the key. */
    void key(int code) throws Exception {
        Phone.onEventThread(() -> screen.keyPressed(code));
        // The key is handled once keyCode is back at -9999; the wait gives up after 3 s.
        assertTrue(Phone.await(() -> screen.keyCode == -9999, 3000));
    }

    /** The names of the inputs on screen: a fingerprint of the page. */
    String inputs() {
        StringBuffer b = new StringBuffer();
        Object[] all = screen.elements.toArray();
        for (int i = 0; i < all.length; i++) {
            if (all[i] instanceof InputElement) {
                b.append(((InputElement) all[i]).getName());
            }
        }
        return b.toString();
    }

    /** Waits for the page with these inputs to be laid out, returns the loaded page's text. */
    String page(String names) throws Exception {
        // The names of the inputs identify the page; state 0 means no load is under way.
        assertTrue(names, Phone.await(() -> Navigator.state == 0 && inputs().equals(names), 5000));
        StringBuffer b = new StringBuffer();
        Hashtable[] rows = Navigator.session.getPageData().rows;
        for (int i = 0; i < rows.length; i++) {
            b.append(Navigator.getString(rows[i], "value"));
        }
        return b.toString();
    }

    /** Pixels of the progress bar's ground colour in the footer. */
    static int barPixels() {
        int[] rgb = new int[176 * 30];
        // The footer strip is the bottom 30 rows (190..219) of the 176-wide screen.
        Phone.shot().getRGB(rgb, 0, 176, 0, 190, 176, 30);
        int n = 0;
        for (int i = 0; i < rgb.length; i++) {
            n += (rgb[i] & 0xFFFFFF) == 0x041724 ? 1 : 0;
        }
        return n;
    }

    boolean shows(Class kind) {
        Object[] all = screen.elements.toArray();
        for (int i = 0; i < all.length; i++) {
            if (kind.isInstance(all[i])) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void firstPageLoadsWithProgressBarAndCancel() throws Exception {
        // The slow server keeps the first load under way long enough to see the bar and cancel it.
        HttpServer slow = PortalServer.start(0, 80);
        try {
            start(slow);
            assertEquals(6, screen.leftCommand); // not logged in: the login notice
            key(-6);
            assertEquals(1, Navigator.state);
            assertTrue(barPixels() > 0);
            key(-7); // cancel
            assertEquals(0, Navigator.state);
            // Gives a late response time to arrive, which must not replace the notice.
            Thread.sleep(1000);
            assertEquals("", inputs()); // the cancelled login page never shows
            assertTrue(screen.elements.lastElement() instanceof TextElement); // the notice is plain text
            key(-5);
            assertEquals(0, Navigator.state);
            key(-6); // menu, row 1: home
            key(-5);
            assertTrue(page("q").startsWith("游戏专区"));
            assertEquals(0, barPixels());
            assertTrue(shows(TextElement.class) && shows(WordElement.class) && shows(InputElement.class)
                    && shows(ImageElement.class) && shows(Divider.class));
        } finally {
            slow.stop(0);
        }
    }

    @Test
    public void navigatesLinksSoftKeysHistoryAndMenu() throws Exception {
        startVerified();
        assertEquals(4, screen.rightCommand); // first page: right soft key exits
        key(-2); // down: first link of the next line
        key(-4); // right: the next link
        // Down then right moves to the next link on the next line: index 3.
        assertEquals(3, BrowserScreen.selectedIndex);
        key(-5);
        assertTrue(page("").startsWith("游戏2"));
        key(-7); // history back
        page("q");
        key(-6); // menu, row 3: forward
        key(-2);
        key(-2);
        key(-5);
        page("");
        key(-6); // menu, row 4: help
        key(-2);
        key(-5);
        assertTrue(page("").startsWith("帮助"));
        assertEquals("首页", BaseScreen.labels[screen.leftCommand]);
        key(-6); // the page's left soft-key link
        page("q");
        assertEquals(5, screen.leftCommand);
    }

    @Test
    public void downReachesTheLastLineInViewAndUpTheTop() throws Exception {
        startVerified();
        // After each step down, the selected element must sit above the footer.
        for (int i = 0; i < 12; i++) {
            key(-2);
            Object[] all = screen.elements.toArray();
            for (int j = 0; j < all.length; j++) {
                Element e = (Element) all[j];
                assertTrue(e.selectedIndex != BrowserScreen.selectedIndex
                        || e.y + Element.paddingY < BaseScreen.screenHeight - screen.footerHeight);
            }
        }
        assertEquals(11, BrowserScreen.selectedIndex); // [登录] on the last line
        for (int i = 0; i < 12; i++) {
            key(-1);
        }
        assertEquals(0, BrowserScreen.selectedIndex);
        assertEquals(Element.contentTop, Element.paddingY); // scrolled back to the top
    }

    @Test
    public void formSendsTheInputsTheLinkNames() throws Exception {
        start(server);
        key(-6);
        page("userpass");
        key(-5); // the selected input opens the TextBox
        assertTrue(Phone.await(() -> Navigator.display.getCurrent() instanceof TextBox, 3000));
        screen.inputBox.setString("tom&jerry");
        screen.commandAction(screen.okCommand, screen.inputBox);
        key(-2);
        key(-5);
        screen.inputBox.setString("pw");
        screen.commandAction(screen.okCommand, screen.inputBox);
        key(-2);
        key(-5); // [登录] with addField user&pass
        // The & would split the field if it were sent unencoded.
        assertTrue(page("").startsWith("登录成功, 欢迎 tom&jerry!")); // sent encoded
        assertEquals("tom&jerry", Navigator.session.data.get("_uid"));
    }

    @Test
    public void verificationSavedAndReadBack() throws Exception {
        start(server, "_uid", "tom", "_sid", "s1");
        assertEquals(18, Navigator.session.status); // logged in, not yet verified
        page("code");
        key(-5); // in-place input: digits, left deletes
        key('1');
        key('2');
        key('3');
        key('5');
        // Left deletes the 5, so the code sent is 1234.
        key(-3);
        key('4');
        key(-5);
        key(-2);
        key(-5);
        assertTrue(page("").startsWith("验证成功"));
        key(-6); // menu, last row: exit saves the settings
        key(-1);
        key(-5);
        assertTrue(Phone.await(() -> MIDletBridge.getMIDletContext(midlet) == null, 3000));
        // The thread's context is cleared before the second MIDlet is built, as in tearDown.
        MIDletBridge.setThreadMIDletContext(null);
        midlet = Phone.start(new PortalMIDlet());
        screen = Navigator.session.getNotifier();
        page("q"); // login and verification pass: straight to the home page
        assertEquals(10, Navigator.session.status);
        assertEquals("1", Navigator.session.data.get("_vertifyValue"));
    }

    @Test
    public void exitConfirmationNoThenYes() throws Exception {
        startVerified();
        key(-7);
        assertEquals(0, screen.leftCommand); // 是 / 否
        key(-7);
        assertEquals(5, screen.leftCommand);
        key(-7);
        key(-6);
        assertTrue(Phone.await(() -> MIDletBridge.getMIDletContext(midlet) == null, 3000));
        RecordStore rs = RecordStore.openRecordStore("mboxclient", false);
        assertEquals(1, rs.getNumRecords());
        assertEquals("tom", RecordCodec.fromBytes(rs.getRecord(1)).get("_uid"));
    }

    /** Event 18: status 18 when verification is needed, else the home page (10) and one more count. */
    @Test
    public void verificationBranches() throws Exception {
        startVerified();
        // Columns: _vertifyUser, _vertifyValue, _lastvTime, the expected status and the expected
        // _vertifyValue after event 18.
        String[][] cases = {{"1", "4", today(), "10", "5"}, {"1", "5", today(), "18", "5"},
            {"1", "0", "20000101", "18", "0"}, {"1", "0", "99991231", "18", "0"}, {"0", "0", today(), "18", "0"}};
        for (int i = 0; i < cases.length; i++) {
            Hashtable d = Navigator.session.data;
            d.put("_vertifyUser", cases[i][0]);
            d.put("_vertifyValue", cases[i][1]);
            d.put("_lastvTime", cases[i][2]);
            Navigator.session.handleAction(1, 18);
            assertEquals("case " + i, Integer.parseInt(cases[i][3]), Navigator.session.status);
            assertEquals("case " + i, cases[i][4], d.get("_vertifyValue"));
            page(i == 0 ? "q" : "code");
        }
    }

    @Test
    public void historyKeepsFivePagesAndDropsForwardOnANewPage() throws Exception {
        startVerified();
        // History keeps five pages, so after the sixth, four backs reach the oldest one kept.
        for (int i = 0; i < 6; i++) { // six more pages: home, game, home, ...
            key(-5);
            page(i % 2 == 0 ? "" : "q");
        }
        for (int i = 0; i < 4; i++) {
            assertEquals(9, screen.rightCommand);
            key(-7);
        }
        assertEquals(4, screen.rightCommand); // five pages kept
        key(-5);
        page("");
        key(-6); // forward has nothing left after a new page
        key(-2);
        key(-2);
        key(-5);
        // Gives a forward load time to show; the page must stay without inputs.
        Thread.sleep(300);
        assertEquals("", inputs());
        assertEquals(9, screen.rightCommand);
    }

    @Test
    public void longTextWrapsInsideTheContentWidth() throws Exception {
        startVerified();
        Hashtable row = new Hashtable();
        row.put("type", "text");
        row.put("value", "这是一段很长的文字, 要分成好几行才能放下, 每一行都不能超过内容的宽度, 所以要换行.");
        Navigator.showPage(new Hashtable[] {row});
        assertTrue(Phone.await(() -> BrowserScreen.pager.count() >= 3 && inputs().isEmpty(), 3000));
        // An empty task on the event thread returns only after the layout paint has finished.
        Phone.onEventThread(() -> { }); // the paint that lays the page out has ended
        Object[] all = screen.elements.toArray();
        assertTrue(all.length >= 3);
        for (int i = 0; i < all.length; i++) {
            TextElement t = (TextElement) all[i];
            assertEquals(i + 1, t.tagIndex); // one piece per line, below the line the wrap leaves
            assertTrue(t.x + t.width <= screen.contentWidth);
        }
    }
}
