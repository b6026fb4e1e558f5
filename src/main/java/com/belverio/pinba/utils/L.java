/*
 * Logs at error level only; the one-argument form uses the "pinba" tag, and a null message is
 * written as the text "null".
 */
package com.belverio.pinba.utils;

import android.util.Log;

import com.belverio.pinba.network.Constants;

/**
 * Logging through android.util.Log, silent in a RELEASE build.
 */
public class L {

    private static final String TAG = "pinba";

    public static void e(String tag, String msg) {
        if (!Constants.RELEASE) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }
}
