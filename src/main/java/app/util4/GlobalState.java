package app.util4;

import java.util.ArrayList;

public abstract class GlobalState {
    public static final ArrayList listeners = new ArrayList();
    public static boolean enabled;
    public static float scaleX;
    public static float scaleY;
    /** The audio player's playback speed (1 is normal), kept across screens. */
    public static float playSpeed = 1.0f;

    static {
        scaleX = 1.0f;
        scaleY = 1.0f;
    }
}
