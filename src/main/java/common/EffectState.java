package common;

/**
 * The in-level effects by id (1/7, 3 and 2 the power-ups on '0', '*' and '#'; 0 target reached,
 * 6 time almost up, 8 level start; 4 the overlay button). An effect counts its ticks from its
 * start; it blocks the other power-ups for its first ticks and shows its text a little longer.
 */
public final class EffectState {
    private static final int BLOCK_TICKS = 20;
    private static final int SHOW_TICKS = 30;
    /**
     * Indexed by id, so ids run from 0 to 8.
     */
    private boolean[] active = new boolean[9];
    private boolean[] available = new boolean[9];
    private int[] timers = new int[9];
    private int[] lengths = new int[9];

    /** Starts effect id, which then ends by itself after length ticks. */
    public final void start(int id, int length) {
        active[id] = true;
        // Restarting an active effect resets its count.
        timers[id] = 0;
        lengths[id] = length;
    }

    public final void setAvailable(int id, boolean available) {
        this.available[id] = available;
    }

    public final void clear() {
        // Clears only the active flags; timers and availability stay as they are.
        for (int i = 0; i < active.length; i++) {
            active[i] = false;
        }
    }

    public final boolean isActive(int id) {
        return active[id];
    }

    public final boolean isBlocking(int id) {
        // For example, timer 19 still blocks and 20 does not; the text shows through timer 29.
        return active[id] && timers[id] < BLOCK_TICKS;
    }

    public final boolean isVisible(int id) {
        return active[id] && timers[id] < SHOW_TICKS;
    }

    public final boolean isAvailable(int id) {
        return available[id];
    }

    public final int getTimer(int id) {
        return timers[id];
    }

    /** Counts one tick; with end set, the effect ends once its length has passed. */
    public final void tick(int id, boolean end) {
        // Counts whether or not the effect is active; without end, an effect stays active past its
        // length.
        timers[id]++;
        if (end && timers[id] >= lengths[id]) {
            active[id] = false;
        }
    }

    public final void remove(byte id) {
        active[id] = false;
    }
}
