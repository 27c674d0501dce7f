// Stand-in for the Aliyun player SDK (not served here): one track of the prepared media. The
// stand-in player makes one video track per quality its source names (see AliPlayer).
package com.aliyun.player.nativeclass;

public class TrackInfo {
    public enum Type {
        TYPE_VIDEO
    }

    /** Free text the app fills in for its quality menu. */
    public String description;

    private final Type type;
    private final int index;
    private final int videoWidth;
    private final int videoHeight;

    public TrackInfo(Type type, int index, int videoWidth, int videoHeight) {
        this.type = type;
        this.index = index;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public Type getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public String toString() {
        return "TrackInfo(" + type + " #" + index + " " + videoWidth + "x" + videoHeight + ")";
    }
}
