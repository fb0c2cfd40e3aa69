/*
 * Wraps android.util.Log at debug, error, info and warn levels behind one static switch,
 * debugEnabled. It is false here, so every call is dropped unless that field is changed. Messages
 * that fail StringUtils.isNotEmpty are skipped too; logWarnDefaultTag uses the fixed tag
 * "ChaoJiPi".
 */
package com.elrolor.cjp.utils;

/**
 * 日志记录工具类
 *
 */
public class LogUtils {
    /*调试日志使能*/
    private static boolean debugEnabled = false;

    public static void logDebug(String tag, String msg) {
        if(debugEnabled && StringUtils.isNotEmpty(msg)) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if(debugEnabled && StringUtils.isNotEmpty(msg)) {
            android.util.Log.e(tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if(debugEnabled && StringUtils.isNotEmpty(msg)) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void logWarn(String tag, String msg) {
        if(debugEnabled && StringUtils.isNotEmpty(msg)) {
            android.util.Log.w(tag, msg);
        }
    }
    public static void logWarnDefaultTag(String msg) {
        if(debugEnabled && StringUtils.isNotEmpty(msg)) {
            android.util.Log.w("ChaoJiPi", msg);
        }
    }
}
