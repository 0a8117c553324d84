/*
 * Stand-in for the MoPub SDK (no network): at log level DEBUG, the SDK stand-in writes the calls
 * it gets to the Android log.
 */
package com.mopub.common.logging;

import android.util.Log;

public class MoPubLog {
    public enum LogLevel { NONE, DEBUG }

    private static LogLevel logLevel = LogLevel.NONE;

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static void log(String message) {
        if (logLevel == LogLevel.DEBUG) {
            Log.d("MoPub", message);
        }
    }
}
