// Stand-in for the Aliyun player SDK (not served here): why the stand-in player or loader could
// not open a source.
package com.aliyun.player.bean;

public enum ErrorCode {
    /** prepare() without a data source, or a blank URL. */
    ERROR_NO_SOURCE(1),
    /** A local file that does not exist. */
    ERROR_FILE_NOT_FOUND(2),
    /** The host could not be reached (unknown host, refused, timed out). */
    ERROR_NETWORK(3),
    /** The server answered with a status other than 2xx. */
    ERROR_HTTP_STATUS(4),
    /** A URL scheme that the stand-in does not open. */
    ERROR_UNSUPPORTED_SOURCE(5),
    /** selectTrack() with an index that no track has. */
    ERROR_NO_SUCH_TRACK(6);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
