package com.priverex.ossdk.utils;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.lang.ref.WeakReference;

/**
 * Keeps the splash ad and its views for the click-eye (small window) display after the splash.
 * The views are held weakly so the splash activity can go.
 */
public class SplashClickEyeManager {
    private static final SplashClickEyeManager sInstance = new SplashClickEyeManager();

    private boolean mSupportSplashClickEye;
    private TTSplashAd mSplashAd;
    private WeakReference<View> mSplashView;
    private WeakReference<View> mDecorView;

    private SplashClickEyeManager() {
    }

    public static SplashClickEyeManager getInstance() {
        return sInstance;
    }

    public void setSupportSplashClickEye(boolean support) {
        mSupportSplashClickEye = support;
    }

    public void setSplashInfo(TTSplashAd splashAd, View splashView, View decorView) {
        mSplashAd = splashAd;
        mSplashView = new WeakReference<>(splashView);
        mDecorView = new WeakReference<>(decorView);
    }
}
