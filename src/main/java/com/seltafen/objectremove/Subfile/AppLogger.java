package com.seltafen.objectremove.Subfile;

import android.util.Log;

/**
 * Writes the app's trace messages to the Android log.
 */
public class AppLogger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
