package com.priverex.ossdk.utils;

import android.util.Log;

import com.priverex.ossdk.ad.AdConfig;

/**
 * SDK log lines, written only while AdConfig.isDbug is on.
 */
public class LogUtils {
    private static final String TAG = "ossdk";

    public static void d(String text) {
        if (AdConfig.isDbug) {
            Log.d(TAG, text);
        }
    }

    /**
     * Logs text under a key, such as an ad key or a provider name.
     */
    public static void msg(String key, String text) {
        d("[" + key + "] " + text);
    }
}
