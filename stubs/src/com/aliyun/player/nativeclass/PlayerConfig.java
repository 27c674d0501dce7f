// Stand-in for the Aliyun player SDK (not served here): player settings, read by the stand-in
// player when passed to setConfig (position report interval, open timeout and retries, audio only).
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    /** How often OnInfoListener hears CurrentPosition while playing. */
    public int mPositionTimerIntervalMs = 500;
    /** Audio only: no video size or video tracks are reported. */
    public boolean mDisableVideo = false;
    public boolean mEnableLocalCache = false;
    /** Connect and read timeout of the source check, ms. */
    public int mNetworkTimeout = 15000;
    /** Further tries of the source check after a network failure. */
    public int mNetworkRetryCount = 2;
}
