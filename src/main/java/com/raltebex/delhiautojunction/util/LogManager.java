/*
 * Sends app log lines to Android's debug log.
 */
package com.raltebex.delhiautojunction.util;

import android.util.Log;

public class LogManager {

    public static void printLog(String tag, String message) {
        // Concatenating with "" turns a null message into the text "null".
        Log.d(tag, "" + message);
    }
}
