// Stand-in for the Aliyun player SDK, which no registry serves: a player is a device/renderer and is not rebuilt here.
package com.cicada.player.utils;

import android.content.Context;

/** The player's own log: whether it writes to the console and from which level. */
public final class Logger {

    public enum LogLevel {
        AF_LOG_LEVEL_NONE,
        AF_LOG_LEVEL_FATAL,
        AF_LOG_LEVEL_ERROR,
        AF_LOG_LEVEL_WARNING,
        AF_LOG_LEVEL_INFO,
        AF_LOG_LEVEL_DEBUG,
        AF_LOG_LEVEL_TRACE
    }

    private static Logger instance;

    private boolean consoleLog = true;
    private LogLevel level = LogLevel.AF_LOG_LEVEL_INFO;

    private Logger() {
    }

    public static synchronized Logger getInstance(Context context) {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public void enableConsoleLog(boolean enable) {
        consoleLog = enable;
    }

    public void setLogLevel(LogLevel level) {
        this.level = level;
    }
}
