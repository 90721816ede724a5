// Stand-in for the Pangle ad SDK (not served by Maven Central): the SDK's entry point.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager sManager = new TTAdManager();
    private static String sAppId;

    public static void init(Context context, String appId) {
        sAppId = appId;
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }

    static boolean isInitSuccess() {
        return sAppId != null && !sAppId.isEmpty();
    }
}
