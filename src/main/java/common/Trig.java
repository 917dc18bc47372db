package common;

/**
 * Sine and cosine of an angle in degrees, scaled by 65536.
 */
public final class Trig {
    /**
     * The cast truncates toward zero; sin(90) gives 65536, which does not fit in 16 bits.
     */
    public static int sin(int angle) {
        return (int) (Math.sin(Math.toRadians(angle)) * 65536);
    }

    public static int cos(int angle) {
        return (int) (Math.cos(Math.toRadians(angle)) * 65536);
    }
}
