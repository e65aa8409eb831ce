/*
 * Sends error messages to Android's log, always under the tag SPlatform, which the tests read
 * back.
 */
package com.s.core.common;

import android.util.Log;

public final class SLog {
    private static final String TAG = "SPlatform";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
