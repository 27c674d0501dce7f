// Stand-in for the Aliyun player SDK (not served here): the preloader. load(url, ms) opens the
// source off the main thread the way the stand-in player does (com.aliyun.player.SourceProbe) and
// reports onCompleted, or onError with the ErrorCode value and message; cancel(url) of a load not
// yet reported reports onCanceled instead. Every report comes on the main looper.
package com.aliyun.loader;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.player.SourceProbe;
import com.aliyun.player.nativeclass.PlayerConfig;

import java.util.HashMap;
import java.util.Map;

public class MediaLoader {
    public interface OnLoadStatusListener {
        void onCompleted(String url);

        void onError(String url, int code, String msg);

        void onCanceled(String url);
    }

    private static MediaLoader instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    /** Loads not yet reported, by url, with a number that tells a cancelled load from a newer one. */
    private final Map<String, Integer> pending = new HashMap<>();
    private int nextLoad;
    private volatile OnLoadStatusListener listener;

    public static synchronized MediaLoader getInstance() {
        if (instance == null) instance = new MediaLoader();
        return instance;
    }

    public void setOnLoadStatusListener(OnLoadStatusListener listener) {
        this.listener = listener;
    }

    /** Safe from any thread; durationMs (how much to preload) has nothing to fill here. */
    public void load(final String url, long durationMs) {
        final int id;
        synchronized (pending) {
            id = ++nextLoad;
            pending.put(url, id);
        }
        final PlayerConfig config = new PlayerConfig();
        SourceProbe.EXECUTOR.execute(() -> {
            SourceProbe probe = SourceProbe.open(url, config.mNetworkTimeout, config.mNetworkRetryCount);
            synchronized (pending) {
                Integer current = pending.get(url);
                if (current == null || current != id) return;
                pending.remove(url);
            }
            main.post(() -> {
                OnLoadStatusListener l = listener;
                if (l == null) return;
                if (probe.error == null) {
                    l.onCompleted(url);
                } else {
                    l.onError(url, probe.error.getCode().getValue(), probe.error.getMsg());
                }
            });
        });
    }

    public void cancel(final String url) {
        synchronized (pending) {
            if (pending.remove(url) == null) return;
        }
        main.post(() -> {
            OnLoadStatusListener l = listener;
            if (l != null) l.onCanceled(url);
        });
    }
}
