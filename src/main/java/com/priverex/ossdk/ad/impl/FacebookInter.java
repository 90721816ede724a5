/*
 * Loads and shows one Facebook interstitial per ad key and passes its events to the game. load
 * builds a new InterstitialAd with the placement id AdManager holds for the key, attaches a
 * listener and starts loading. The listener looks up the handler under the key each time an event
 * fires, so a handler registered after load still gets the events. isReady and showAd work on the
 * ad from the latest load, so load must be called before them.
 */
package com.priverex.ossdk.ad.impl;

import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.priverex.ossdk.OssdkApplication;
import com.priverex.ossdk.ad.AdManager;
import com.priverex.ossdk.adapter.InterAdapterHandler;
import com.priverex.ossdk.utils.LogUtils;

/**
 * One Facebook interstitial for an ad key. The placement id is AdManager's id for the key, and
 * each event goes to the InterAdapterHandler registered under the key when it fires.
 */
public class FacebookInter {
    private InterstitialAd interstitialAd;

    public void load(final String key) {
        // Each call replaces the previous ad object, so the listener and the readiness that follow
        // belong to the latest load.
        interstitialAd = new InterstitialAd(OssdkApplication.getContext(), AdManager.getInstance().getAdId(key));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                LogUtils.msg(key, "插屏加载成功");
                InterAdapterHandler handler = handler(key);
                if (handler != null) {
                    handler.onInterLoad();
                }
            }

            @Override
            public void onError(int code, String message) {
                LogUtils.msg(key, "插屏加载失败:" + code + ", " + message);
                InterAdapterHandler handler = handler(key);
                if (handler != null) {
                    handler.onInterError();
                }
            }

            @Override
            public void onAdShown() {
                InterAdapterHandler handler = handler(key);
                if (handler != null) {
                    handler.onInterShow();
                }
            }

            @Override
            public void onAdCompleted() {
                // The SDK's completed event is reported as onInterExpanded, because the
                // interstitial handler has no completion event.
                InterAdapterHandler handler = handler(key);
                if (handler != null) {
                    handler.onInterExpanded();
                }
            }

            @Override
            public void onAdClosed() {
                LogUtils.msg(key, "插屏关闭");
                InterAdapterHandler handler = handler(key);
                if (handler != null) {
                    handler.onInterClose();
                }
            }
        });
        interstitialAd.loadAd();
    }

    public boolean isReady() {
        return interstitialAd.isAdLoaded();
    }

    public void showAd(String key) {
        // show returns false when no ad is loaded; that case is only logged, and no handler event
        // is sent.
        if (!interstitialAd.show()) {
            LogUtils.msg(key, "插屏还没有加载完成");
        }
    }

    /**
     * The listener stored under the key may be of any type; a missing listener, or one that is not
     * an InterAdapterHandler, gives null, and the event is dropped.
     */
    private static InterAdapterHandler handler(String key) {
        Object listener = AdManager.getInstance().getInterListener(key);
        return listener instanceof InterAdapterHandler ? (InterAdapterHandler) listener : null;
    }
}
