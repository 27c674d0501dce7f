package app.util4;

import java.util.ArrayList;

public abstract class GlobalState {
    public static final ArrayList listeners = new ArrayList();
    public static boolean enabled;
    public static float scaleX;
    public static float scaleY;

    static {
        scaleX = 1.0f;
        scaleY = 1.0f;
    }
}
