// Stand-in for the Aliyun player SDK (not served here): process-wide player settings. The
// stand-in fetches no media data, so it keeps the values the app sets and has nothing to cache.
package com.aliyun.player;

public final class AliPlayerGlobalSettings {
    static boolean localCacheEnabled;
    static int localCacheMaxBufferKb;
    static String localCacheDir;
    static boolean useHttp2 = true;
    static long cacheExpireMinutes;
    static long cacheMaxCapacityMb;
    static long cacheFreeStorageMb;

    private AliPlayerGlobalSettings() {
    }

    public static void enableLocalCache(boolean enable, int maxBufferMemoryKb, String localCacheDir) {
        localCacheEnabled = enable;
        localCacheMaxBufferKb = maxBufferMemoryKb;
        AliPlayerGlobalSettings.localCacheDir = localCacheDir;
    }

    public static void setUseHttp2(boolean use) {
        useHttp2 = use;
    }

    public static void setCacheFileClearConfig(long expireMinutes, long maxCapacityMb, long freeStorageMb) {
        cacheExpireMinutes = expireMinutes;
        cacheMaxCapacityMb = maxCapacityMb;
        cacheFreeStorageMb = freeStorageMb;
    }
}
