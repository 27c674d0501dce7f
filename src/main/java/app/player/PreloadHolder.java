/*
 * Holds one shared PreloadManager, created when this class first loads.
 */
package app.player;

public abstract class PreloadHolder {
    public static final PreloadManager shared = new PreloadManager();
}
