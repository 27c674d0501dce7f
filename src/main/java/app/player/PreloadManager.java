/*
 * Preloads play URLs for the episodes within two places of the current one. moveTo shifts this
 * window: it sends cancel tasks for URLs that left it and queues those that entered. queueUrls
 * skips episodes not allowed to play, empty URLs and URLs already in loaded. preloadNext then
 * hands one URL at a time to the single-thread executor as a PreloadTask, and PreloadListener
 * pulls the next one after each finishes. All methods lock on the manager, as the tasks do when
 * they update loaded and pending.
 */
package app.player;

import android.text.TextUtils;
import android.util.Log;

import com.aliyun.loader.MediaLoader;
import com.talvatro.tianju.network.bean.SeriesEpisodeList;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.comment2.PlayUrlUtils;

public final class PreloadManager {
    public final ExecutorService executor;
    public final LinkedList episodes;
    public MediaLoader loader;
    /**
     * FIFO of URLs waiting to load.
     */
    public final LinkedList pending;
    /**
     * Holds URLs that are queued, loading or loaded, so a URL is not queued twice until a cancel
     * task removes it.
     */
    public final HashSet loaded;
    /**
     * Stays -1 until the first moveTo, meaning no window exists yet.
     */
    public int currentIndex;

    // 当前位置前后各两集的下标
    public final LinkedList windowIndices(int centerIndex) {
        // For example, with 10 episodes, center 0 gives [0,1,2], center 5 gives [3..7] and center
        // 9 gives [7,8,9].
        LinkedList windows = new LinkedList();
        for (int i2 = centerIndex - 2; i2 <= centerIndex + 2; i2++) {
            if (i2 >= 0 && i2 < this.episodes.size()) {
                windows.add(i2);
            }
        }
        return windows;
    }

    public final synchronized void queueUrls(LinkedList indices) {
        Iterator iterator = indices.iterator();
        while (iterator.hasNext()) {
            SeriesEpisodeList episode = (SeriesEpisodeList) this.episodes.get((Integer) iterator.next());
            if (episode.isAllowPlay()) {
                String url = PlayUrlUtils.resolvePlayUrl(episode);
                if (!TextUtils.isEmpty(url) && !this.loaded.contains(url)) {
                    this.loaded.add(url);
                    this.pending.offer(url);
                }
            }
        }
        preloadNext();
    }

    public final synchronized void preloadNext() {
        String str = (String) this.pending.poll();
        if (str != null) {
            // Only one URL leaves the queue per call; the rest wait for PreloadListener.
            this.executor.execute(new PreloadTask(this, str, 1));
        }
    }

    public final synchronized void cancelAll() {
        // Iterates a copy of loaded. The cancel tasks run later on the executor and wait for this
        // method to release the lock before they update the sets.
        for (String str : new HashSet<String>(this.loaded)) {
            this.executor.execute(new PreloadTask(this, str, 0));
        }
        this.loaded.clear();
        this.pending.clear();
        this.episodes.clear();
    }

    public PreloadManager() {
        ExecutorService execu = Executors.newSingleThreadExecutor();
        LinkedList eps = new LinkedList();
        this.episodes = eps;
        this.pending = new LinkedList();
        this.loaded = new HashSet();
        this.currentIndex = -1;
        this.executor = execu;

    }

    public final synchronized void moveTo(int index) {
        Log.i("[AUI]AliPlayerPreload", "[API][MOVE][" + this.currentIndex + "->" + index + "]");
        // An out-of-range or unchanged index leaves the window as it is.
        if (index < 0 || index >= this.episodes.size() || index == this.currentIndex) {
            return;
        }
        LinkedList newWindow = windowIndices(index);
        LinkedList toPreload = new LinkedList(newWindow);
        int i = this.currentIndex;
        if (i < 0) {
            queueUrls(newWindow);
        } else {
            LinkedList oldWindow = windowIndices(i);
            LinkedList toCancel = new LinkedList(oldWindow);
            // For example, moving from 3 to 4 gives an old window of [1..5] and a new one of
            // [2..6], so index 1 is canceled and only index 6 is queued.
            toCancel.removeAll(newWindow);
            // 取消移出窗口的预加载
            Iterator it = toCancel.iterator();
            while (it.hasNext()) {
                SeriesEpisodeList episode = (SeriesEpisodeList) this.episodes.get((Integer) it.next());
                if (!episode.isAllowPlay()) {
                    continue;
                } else {
                    String url = PlayUrlUtils.resolvePlayUrl(episode);
                    if (!TextUtils.isEmpty(url)) {
                        this.executor.execute(new PreloadTask(this, url, 0));
                    }
                }

            }
            toPreload.removeAll(oldWindow);
        }
        queueUrls(toPreload);
        this.currentIndex = index;
    }
}
