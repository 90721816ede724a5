package com.priverex.ossdk.ad.tt;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.priverex.ossdk.ad.AdConfig;

/**
 * Initialises the Pangle SDK with the app id from AdConfig and hands out its ad manager.
 */
public class TTAdManagerHolder {

    public static void init(Context context) {
        TTAdSdk.init(context, AdConfig.ttAppId);
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
