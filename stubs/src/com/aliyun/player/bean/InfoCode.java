// Stand-in for the Aliyun player SDK (not served here): the kinds of info event a player reports.
// Only the codes that the app reads; the stand-in player sends CurrentPosition and BufferedPosition.
package com.aliyun.player.bean;

public enum InfoCode {
    CurrentPosition(1),
    BufferedPosition(2),
    SwitchToSoftwareVideoDecoder(3),
    LocalCacheLoaded(4),
    CacheSuccess(5),
    CacheError(6);

    private final int value;

    InfoCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
