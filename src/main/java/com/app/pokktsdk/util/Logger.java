package com.app.pokktsdk.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * The SDK's log, written under one tag while logging is on (PokktManager.setDebug).
 */
public class Logger {

    private static final String TAG = "PokktSDK";

    /**
     * Off by default. Nothing reaches the system log until setShouldLog(true).
     */
    private static boolean shouldLog = false;

    public static boolean getShouldLog() {
        return shouldLog;
    }

    public static void setShouldLog(boolean shouldLog) {
        Logger.shouldLog = shouldLog;
    }

    public static void e(String message) {
        if (shouldLog) {
            Log.e(TAG, message);
        }
    }

    public static void d(String message) {
        if (shouldLog) {
            Log.d(TAG, message);
        }
    }

    public static void i(String message) {
        if (shouldLog) {
            Log.i(TAG, message);
        }
    }

    public static void printStackTrace(Throwable throwable) {
        printStackTrace("", throwable);
    }

    /**
     * Callers without a message pass "", so the stack trace is still logged.
     */
    public static void printStackTrace(String message, Throwable throwable) {
        if (shouldLog) {
            Log.e(TAG, message, throwable);
        }
    }

    /**
     * Unlike the log calls, this ignores shouldLog and always shows. Like any Toast, it must be
     * called from a thread with a Looper, normally the main thread.
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
