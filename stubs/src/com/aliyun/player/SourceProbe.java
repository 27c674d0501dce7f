// Part of the stand-in for the Aliyun player SDK (not served here): opens a source the way the
// stand-in player and MediaLoader need it, off the main thread, without decoding anything.
//
// Conventions (the stand-in's own, since nothing is decoded):
// - http/https: a GET whose status must be 2xx; an unknown or unreachable host is ERROR_NETWORK
//   (after PlayerConfig.mNetworkRetryCount further tries), another status ERROR_HTTP_STATUS.
// - file:// or a plain path: the file must exist, else ERROR_FILE_NOT_FOUND. Other schemes:
//   ERROR_UNSUPPORTED_SOURCE.
// - Duration: the URL's query parameter `duration`, in milliseconds (e.g. `?duration=90000`);
//   absent or not a positive number: 60 s.
// - Qualities: the query parameter `qualities`, a comma-separated list of video widths of a
//   portrait 9:16 picture (e.g. `?qualities=1080,720,480`); one video track each. Absent: one
//   track of 720.
package com.aliyun.player;

import android.net.Uri;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SourceProbe {
    public static final long DEFAULT_DURATION_MS = 60_000L;
    public static final int DEFAULT_QUALITY = 720;

    /** Runs the checks; daemon threads, so a pending check never keeps a process alive. */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "aliplayer-stand-in");
        t.setDaemon(true);
        return t;
    });

    /** Null when the source opened. */
    public final ErrorInfo error;
    public final long durationMs;
    public final List<Integer> qualities;

    private SourceProbe(ErrorInfo error, long durationMs, List<Integer> qualities) {
        this.error = error;
        this.durationMs = durationMs;
        this.qualities = qualities;
    }

    private static SourceProbe failed(ErrorCode code, String msg, String url) {
        return new SourceProbe(new ErrorInfo(code, msg, url), 0L, new ArrayList<>());
    }

    /** Blocking: call it off the main thread. */
    public static SourceProbe open(String url, int timeoutMs, int retries) {
        if (url == null || url.trim().isEmpty()) {
            return failed(ErrorCode.ERROR_NO_SOURCE, "no source", url);
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            String path = uri.getPath();
            if (path == null || !new File(path).isFile()) {
                return failed(ErrorCode.ERROR_FILE_NOT_FOUND, "file not found: " + path, url);
            }
        } else if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            SourceProbe failure = checkHttp(url.trim(), timeoutMs, retries);
            if (failure != null) return failure;
        } else {
            return failed(ErrorCode.ERROR_UNSUPPORTED_SOURCE, "unsupported scheme: " + scheme, url);
        }
        return new SourceProbe(null, duration(uri), qualities(uri));
    }

    private static SourceProbe checkHttp(String url, int timeoutMs, int retries) {
        IOException last = null;
        for (int attempt = 0; attempt <= Math.max(0, retries); attempt++) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(timeoutMs);
                conn.setReadTimeout(timeoutMs);
                conn.setRequestMethod("GET");
                int status = conn.getResponseCode();
                if (status / 100 == 2) return null;
                return failed(ErrorCode.ERROR_HTTP_STATUS, "HTTP " + status, url);
            } catch (IOException e) {
                last = e;
            } finally {
                if (conn != null) conn.disconnect();
            }
        }
        return failed(ErrorCode.ERROR_NETWORK, String.valueOf(last), url);
    }

    private static long duration(Uri uri) {
        try {
            long ms = Long.parseLong(uri.getQueryParameter("duration"));
            return ms > 0 ? ms : DEFAULT_DURATION_MS;
        } catch (RuntimeException e) {
            return DEFAULT_DURATION_MS;
        }
    }

    private static List<Integer> qualities(Uri uri) {
        List<Integer> list = new ArrayList<>();
        String param = uri.getQueryParameter("qualities");
        if (param != null) {
            for (String part : param.split(",")) {
                try {
                    int q = Integer.parseInt(part.trim());
                    if (q > 0) list.add(q);
                } catch (NumberFormatException ignored) {
                    // a word that is no number names no track
                }
            }
        }
        if (list.isEmpty()) list.add(DEFAULT_QUALITY);
        return list;
    }
}
