package app.ui2;

/**
 * Holds no state; PhotoLoadTarget calls getClass() on it, which throws if null.
 * The image viewer (the XPopup stand-in) keeps it as its loader and loads the images itself.
 */
public final class PhotoLoadOptions {
}
