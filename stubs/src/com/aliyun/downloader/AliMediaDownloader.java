// Stand-in for the Aliyun media downloader (not served here). prepare reads the VidAuth's play auth
// (Base64 of JSON: VideoId and PlayInfoList, one {Definition, PlayURL} per quality) and lists one
// video track per quality (description = Definition); selectItem picks one; start fetches its URL
// off the main thread into <saveDir>/<vid>_<Definition>.mp4, reporting whole-percent progress.
// Listeners are called on the main thread. A play auth that can't be read or a fetch that fails
// (not 2xx, unreachable) reaches OnErrorListener, and a partial file is removed.
package com.aliyun.downloader;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.player.SourceProbe;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.VidAuth;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class AliMediaDownloader {
    public interface OnPreparedListener {
        void onPrepared(MediaInfo info);
    }

    public interface OnProgressListener {
        void onDownloadingProgress(int percent);
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        void onError(ErrorInfo info);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<String> definitions = new ArrayList<>();
    private final List<String> urls = new ArrayList<>();
    private String saveDir = "";
    private String vid = "";
    private int selected = 0;
    private String filePath = "";
    private volatile Future<?> running;
    private OnPreparedListener preparedListener;
    private OnProgressListener progressListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;

    public void setSaveDir(String dir) {
        saveDir = dir;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnProgressListener(OnProgressListener l) {
        progressListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void prepare(VidAuth auth) {
        try {
            // Unlike the Aliyun SDK, whose downloader uses the VidAuth to ask the VOD service for
            // the play info, this stub decodes the play auth locally and makes no request during
            // prepare.
            JSONObject info = new JSONObject(new String(java.util.Base64.getDecoder().decode(auth.getPlayAuth()), StandardCharsets.UTF_8));
            vid = info.optString("VideoId", auth.getVid());
            JSONArray list = info.getJSONArray("PlayInfoList");
            List<TrackInfo> tracks = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                definitions.add(list.getJSONObject(i).getString("Definition"));
                urls.add(list.getJSONObject(i).getString("PlayURL"));
                TrackInfo t = new TrackInfo(TrackInfo.Type.TYPE_VIDEO, i, 0, 0);
                t.description = definitions.get(i);
                tracks.add(t);
            }
            MediaInfo media = new MediaInfo(tracks);
            main.post(() -> { if (preparedListener != null) preparedListener.onPrepared(media); });
        } catch (Exception e) {
            fail(ErrorCode.ERROR_NO_SOURCE, "bad play auth: " + e, null);
        }
    }

    public void selectItem(int index) {
        selected = index;
    }

    public String getFilePath() {
        return filePath;
    }

    public void start() {
        String url = urls.get(selected);
        File file = new File(saveDir, vid + "_" + definitions.get(selected) + ".mp4");
        filePath = file.getAbsolutePath();
        running = SourceProbe.EXECUTOR.submit(() -> fetch(url, file));
    }

    private void fetch(String url, File file) {
        HttpURLConnection conn = null;
        try {
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            int status = conn.getResponseCode();
            if (status / 100 != 2) {
                fail(ErrorCode.ERROR_HTTP_STATUS, "HTTP " + status, url);
                return;
            }
            long total = conn.getContentLengthLong();
            long done = 0;
            int last = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    if (Thread.currentThread().isInterrupted()) throw new InterruptedException();
                    out.write(buf, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != last) {
                        last = percent;
                        main.post(() -> { if (progressListener != null) progressListener.onDownloadingProgress(percent); });
                    }
                }
            }
            main.post(() -> { if (completionListener != null) completionListener.onCompletion(); });
        } catch (InterruptedException e) {
            file.delete();
        } catch (Exception e) {
            file.delete();
            fail(ErrorCode.ERROR_NETWORK, String.valueOf(e), url);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private void fail(ErrorCode code, String msg, String url) {
        ErrorInfo info = new ErrorInfo(code, msg, url);
        main.post(() -> { if (errorListener != null) errorListener.onError(info); });
    }

    public void stop() {
        Future<?> f = running;
        if (f != null) f.cancel(true);
    }
}
