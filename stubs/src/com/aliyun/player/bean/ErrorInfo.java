// Stand-in for the Aliyun player SDK (not served here): an error sent to OnErrorListener and
// OnTrackChangedListener.onChangedFail.
package com.aliyun.player.bean;

public class ErrorInfo {
    private final ErrorCode code;
    private final String msg;
    private final String extra;

    public ErrorInfo(ErrorCode code, String msg, String extra) {
        this.code = code;
        this.msg = msg;
        this.extra = extra;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /** The source URL or path that failed, or null. */
    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "ErrorInfo(" + code + ", " + msg + ", " + extra + ")";
    }
}
