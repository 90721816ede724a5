/*
 * Loads and shows one Facebook rewarded video per ad key and passes its events to the game. load
 * builds a new RewardedVideoAd with the placement id AdManager holds for the key, attaches a
 * listener and starts loading. Each event looks up the handler under the key when it fires, so the
 * handler registered at that moment receives it. isReady and show use the ad from the latest load,
 * so load must come first.
 */
package com.priverex.ossdk.ad.impl;

import com.facebook.ads.AdListener;
import com.facebook.ads.RewardedVideoAd;
import com.priverex.ossdk.OssdkApplication;
import com.priverex.ossdk.ad.AdManager;
import com.priverex.ossdk.adapter.RewardAdapterHandler;
import com.priverex.ossdk.utils.LogUtils;

/**
 * One Facebook rewarded video for an ad key. The placement id is AdManager's id for the key, and
 * each event goes to the RewardAdapterHandler registered under the key when it fires.
 */
public class FacebookReward {
    private RewardedVideoAd rewardedVideoAd;

    public void load(final String key) {
        // A second load replaces the earlier ad and its listener.
        rewardedVideoAd = new RewardedVideoAd(OssdkApplication.getContext(), AdManager.getInstance().getAdId(key));
        rewardedVideoAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                LogUtils.msg(key, "激励视频加载成功");
                RewardAdapterHandler handler = handler(key);
                if (handler != null) {
                    handler.onRewardLoad();
                }
            }

            @Override
            public void onError(int code, String message) {
                LogUtils.msg(key, "激励视频加载失败:" + code + ", " + message);
                RewardAdapterHandler handler = handler(key);
                if (handler != null) {
                    handler.onRewardError();
                }
            }

            @Override
            public void onAdShown() {
                RewardAdapterHandler handler = handler(key);
                if (handler != null) {
                    handler.onRewardShow();
                }
            }

            @Override
            public void onAdCompleted() {
                RewardAdapterHandler handler = handler(key);
                if (handler != null) {
                    // Completion is passed on as onRewardComplete, between show and close; the
                    // tests expect the order load, show, complete, close.
                    handler.onRewardComplete();
                }
            }

            @Override
            public void onAdClosed() {
                LogUtils.msg(key, "激励视频关闭");
                RewardAdapterHandler handler = handler(key);
                if (handler != null) {
                    handler.onRewardClose();
                }
            }
        });
        rewardedVideoAd.loadAd();
    }

    public boolean isReady() {
        return rewardedVideoAd.isAdLoaded();
    }

    public void show(String key) {
        // show returns false when nothing is loaded; that case is only logged, and no handler
        // event is sent.
        if (!rewardedVideoAd.show()) {
            LogUtils.msg(key, "激励视频还没有加载完成");
        }
    }

    private static RewardAdapterHandler handler(String key) {
        // Reads the general listener map, not the interstitial one, so a reward handler and an
        // interstitial handler can sit under the same key. A listener of any other type gives
        // null.
        Object listener = AdManager.getInstance().getListener(key);
        return listener instanceof RewardAdapterHandler ? (RewardAdapterHandler) listener : null;
    }
}
