/*
 * On each global layout, reads the window height and calls the listener only when it differs from
 * lastHeights[0], then stores it, e.g. 2000 then 1200 fires once with 1200. The array belongs to
 * the caller, who sees each stored height.
 */
package app.ui2;

import android.view.ViewTreeObserver;
import android.view.Window;

public final class WindowHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Window window;
    public final int[] lastHeights;
    public final HeightChangeListener listener;

    public WindowHeightListener(Window window, int[] lastHeights, HeightChangeListener listener) {
        this.window = window;
        this.lastHeights = lastHeights;
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        // 获取当前窗口高度
        int currentHeight = KeyboardHelper.getWindowHeight(window);
        // 高度变化时回调并记录
        if (lastHeights[0] != currentHeight) {
            listener.onHeightChanged(currentHeight);
            lastHeights[0] = currentHeight;
        }
    }
}
