/*
 * Keeps queued preloads running one at a time. Whenever a MediaLoader load completes, is canceled
 * or fails, the manager starts the next pending URL, so an error does not stall the queue.
 */
package app.player;

import com.aliyun.loader.MediaLoader;

//预加载下一个任务
public final class PreloadListener implements MediaLoader.OnLoadStatusListener {
    public final PreloadManager manager;
    public PreloadListener(PreloadManager preloadManager) {
        this.manager = preloadManager;
    }
    @Override
    public final void onCanceled(String str) {
        this.manager.preloadNext();
    }
    @Override
    public final void onCompleted(String str) {
        this.manager.preloadNext();
    }
    @Override
    public final void onError(String str, int i, String str2) {
        this.manager.preloadNext();
    }
}
