// Stand-in for the Aliyun media downloader (not served here): makes one downloader per download.
package com.aliyun.downloader;

import android.content.Context;

public final class AliDownloaderFactory {
    private AliDownloaderFactory() {
    }

    public static AliMediaDownloader create(Context context) {
        return new AliMediaDownloader();
    }
}
