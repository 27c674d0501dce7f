package app.ui2;

import app.popup.PopupImageLoader;

/**
 * Holds no state; PhotoLoadTarget calls getClass() on it, which throws if null.
 */
public final class PhotoLoadOptions implements PopupImageLoader {
}
