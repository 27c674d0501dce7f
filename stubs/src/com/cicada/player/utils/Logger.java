// Stand-in for the Aliyun player SDK's log switch (com.cicada.player.utils.Logger, not served
// here): the stand-in player and loader write their lines to logcat through log(), which prints
// only while console logging is on and the level is not AF_LOG_LEVEL_NONE.
package com.cicada.player.utils;

import android.content.Context;
import android.util.Log;

public final class Logger {
    public enum LogLevel {
        AF_LOG_LEVEL_NONE,
        AF_LOG_LEVEL_INFO
    }

    private static Logger instance;
    private static volatile boolean consoleLog = true;
    private static volatile LogLevel level = LogLevel.AF_LOG_LEVEL_INFO;

    private Logger() {
    }

    public static synchronized Logger getInstance(Context context) {
        if (instance == null) instance = new Logger();
        return instance;
    }

    public void enableConsoleLog(boolean enable) {
        consoleLog = enable;
    }

    public void setLogLevel(LogLevel newLevel) {
        level = newLevel;
    }

    /** Used by the stand-in player. */
    public static void log(String tag, String msg) {
        if (consoleLog && level != LogLevel.AF_LOG_LEVEL_NONE) Log.i(tag, msg);
    }
}
