package app.game.device;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The music and jingles. play loops a track, playOnce plays one once; the game thread starts the
 * request at its next update, from the resource /sound/ID.mid when one ships (else it stays
 * silent). Volume 0 or a mute stops the player; the music comes back when sound is on again.
 */
public final class Sound {
    /** Set while the overlay asks for silence (GameCanvas.setMute). */
    public static boolean muted;
    private static int volume;
    private static int music = -1;
    private static int pending = -1;
    private static boolean once;
    private static boolean loaded;
    private static Player player;

    public static void load() {
        loaded = true;
    }

    public static void update() {
        // The player is closed and the looped track is queued again, so it restarts from the
        // beginning when sound returns; a jingle that was playing is not resumed.
        if (volume == 0 || muted) {
            if (player != null) {
                close();
                pending = music;
                once = false;
            }
            return;
        }
        // Requests wait until load has been called.
        if (pending < 0 || !loaded) {
            return;
        }
        int id = pending;
        // Cleared before opening, so a missing file or a failed start is not retried on every
        // update.
        pending = -1;
        close();
        InputStream in = Sound.class.getResourceAsStream("/sound/" + id + ".mid");
        if (in == null) {
            return;
        }
        try {
            player = Manager.createPlayer(in, "audio/midi");
            player.realize();
            // -1 loops without end; 1 plays once.
            player.setLoopCount(once ? 1 : -1);
            // The level is set before start, so the track begins at the chosen volume.
            setLevel();
            player.start();
        } catch (Exception e) {
            close();
        }
    }

    public static void stop() {
        music = -1;
        pending = -1;
        close();
    }

    public static void play(int id) {
        music = id;
        pending = id;
        once = false;
    }

    public static void playOnce(int id) {
        // music is left as it is, so a mute during the jingle later brings back the music, not the
        // jingle.
        pending = id;
        once = true;
    }

    /** The music and effect volumes (0 to 100); the game sets both alike. */
    public static void setVolume(int musicVolume, int effectVolume) {
        // effectVolume is not stored; only musicVolume sets the level.
        volume = musicVolume;
        if (player != null) {
            setLevel();
        }
    }

    public static int getVolume() {
        return volume;
    }

    private static void setLevel() {
        VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
        if (control != null) {
            control.setLevel(volume);
        }
    }

    private static void close() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
