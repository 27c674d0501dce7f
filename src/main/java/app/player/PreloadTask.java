/*
 * Runs one preload operation for a URL on the manager's executor. Mode 0 cancels the load in
 * MediaLoader and drops the URL from the manager; any other mode starts loading it. With no loader
 * or an empty URL it does nothing.
 */
package app.player;

import android.text.TextUtils;

// mode 0 取消预加载，其余加载
public final class PreloadTask implements Runnable {
    public final int mode;
    public final String url;
    public final PreloadManager manager;
    public PreloadTask(PreloadManager preloadManager, String str, int i) {
        this.mode = i;
        this.manager = preloadManager;
        this.url = str;
    }
    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                PreloadManager preloadManager = this.manager;
                String str = this.url;
                if (preloadManager.loader != null && !TextUtils.isEmpty(str)) {
                    preloadManager.loader.cancel(str);
                    // Removing the URL from both collections lets a later move queue it again. The
                    // lock matches the manager's synchronized methods.
                    synchronized (preloadManager) {
                        preloadManager.loaded.remove(str);
                        preloadManager.pending.remove(str);
                    }
                    return;
                }
                return;
            default:
                PreloadManager preloadManager2 = this.manager;
                String str2 = this.url;
                if (preloadManager2.loader != null && !TextUtils.isEmpty(str2)) {
                    preloadManager2.loader.load(str2, 3000L);
                    synchronized (preloadManager2) {
                        // Marks the URL as known so queueUrls will not queue it again.
                        preloadManager2.loaded.add(str2);
                    }
                    return;
                }
                return;
        }
    }
}
