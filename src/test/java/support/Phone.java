package support;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

/** Runs MIDlets on MicroEmulator's window-less phone (176x220, record stores in memory) for the tests. */
public final class Phone {
    /**
     * This is the MIDlet Headless made current at boot. finish puts it back, so the next test
     * starts from the emulator as booted.
     */
    private static MIDlet launcher;

    private Phone() {
    }

    /** Starts the emulator once per JVM. */
    public static synchronized void boot() {
        // The device stays null until Headless has run once, so repeated calls only boot once per
        // JVM.
        if (DeviceFactory.getDevice() == null) {
            Headless.main(new String[0]);
        }
        if (launcher == null) {
            launcher = MIDletBridge.getCurrentMIDlet();
        }
    }

    public static <T extends MIDlet> T start(T midlet) throws Exception {
        boot();
        // display() goes through the current MIDlet, so this must come before startApp and before
        // any press or shot.
        MIDletBridge.setCurrentMIDlet(midlet);
        MIDletBridge.getMIDletAccess(midlet).startApp();
        return midlet;
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static void press(int keyCode) {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
    }

    /**
     * Polls every 20 ms. It returns true as soon as the condition holds, even when millis is 0,
     * and false once millis have passed.
     */
    public static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    /** Paints the current Displayable into a 176x220 image, on the event thread, between the canvas's own paints. */
    public static Image shot() {
        Image image = Image.createImage(176, 220);
        DisplayAccess display = display();
        onEventThread(() -> display.paint(image.getGraphics()));
        return image;
    }

    /** Runs r on the event thread once the paint or key it is busy with is done, and waits for r. */
    public static void onEventThread(Runnable r) {
        FutureTask<Object> task = new FutureTask<Object>(r, null);
        // callSerially queues behind pending paints and keys. The 5 second limit turns a stuck
        // event thread, or an exception from r, into a test failure instead of a hang.
        display().getDisplay().callSerially(task);
        try {
            task.get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Ends the MIDlet, unless it ended itself, and hands the thread back to the launcher. */
    public static void finish(MIDlet midlet) throws Exception {
        // The context is null once the MIDlet has destroyed itself.
        if (MIDletBridge.getMIDletContext(midlet) != null) {
            MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
        }
        MIDletBridge.setCurrentMIDlet(launcher);
        // Clearing the thread's context keeps the next test's MIDlet from being tied to this one.
        MIDletBridge.setThreadMIDletContext(null);
    }

    public static void deleteStores() throws Exception {
        // MIDP gives null, not an empty array, when there are no stores.
        String[] names = RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; i++) {
            RecordStore.deleteRecordStore(names[i]);
        }
    }
}
