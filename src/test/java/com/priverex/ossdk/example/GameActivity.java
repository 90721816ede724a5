/*
 * Starts each kind of in-game ad from one activity. A banner and an insert ad go through a channel
 * built on this activity, and a reward ad is loaded at once. An interstitial and a reward ad are
 * registered and loaded through the shared AdManager under string keys. Ten seconds later a
 * main-looper task shows the reward ad and, when ready, the two AdManager ads, with every callback
 * logged under its handler's name.
 */
package com.priverex.ossdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.priverex.ossdk.ad.AdManager;
import com.priverex.ossdk.ad.tt.TTChannel;
import com.priverex.ossdk.ad.tt.TTNativeBanner;
import com.priverex.ossdk.ad.tt.TTNativeInsertAd;
import com.priverex.ossdk.ad.tt.TTRewardAd;
import com.priverex.ossdk.adapter.InterAdapterHandler;
import com.priverex.ossdk.adapter.RewardAdapterHandler;
import com.priverex.ossdk.utils.LogUtils;

/**
 * Example of the game's side, the host's code and not the SDK's: the activity that the manifest's
 * game_main names. It shows each in-game ad once, with handlers that log their callbacks.
 */
public class GameActivity extends Activity {

    /**
     * One class serves both handler interfaces, so the same type can be given to reward and
     * interstitial calls; each callback only logs its own name under the tag.
     */
    static class LogHandler implements RewardAdapterHandler, InterAdapterHandler {
        private final String name;

        LogHandler(String name) {
            this.name = name;
        }

        public void onRewardLoad() { LogUtils.msg(name, "onRewardLoad"); }
        public void onRewardShow() { LogUtils.msg(name, "onRewardShow"); }
        public void onRewardComplete() { LogUtils.msg(name, "onRewardComplete"); }
        public void onRewardClose() { LogUtils.msg(name, "onRewardClose"); }
        public void onRewardError() { LogUtils.msg(name, "onRewardError"); }
        public void onInterLoad() { LogUtils.msg(name, "onInterLoad"); }
        public void onInterShow() { LogUtils.msg(name, "onInterShow"); }
        public void onInterExpanded() { LogUtils.msg(name, "onInterExpanded"); }
        public void onInterClose() { LogUtils.msg(name, "onInterClose"); }
        public void onInterError() { LogUtils.msg(name, "onInterError"); }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTChannel channel = new TTChannel(this);

        new TTNativeBanner(channel).show();
        TTNativeInsertAd insertAd = new TTNativeInsertAd(channel);
        insertAd.show();
        insertAd.post_show_ad_delay(3000);

        // Final, since the delayed task below reads rewardAd and rewardHandler; the same handler
        // gets both the load and the show callbacks.
        final TTRewardAd rewardAd = new TTRewardAd(channel);
        final LogHandler rewardHandler = new LogHandler("tt_reward");
        rewardAd.load(rewardHandler);

        final AdManager adManager = AdManager.getInstance();
        // The key string ties together the id, listener, load, ready check and show calls for one
        // ad, so it must be the same in each of them.
        adManager.addAdId("fb_inter", "YOUR_FB_INTER_PLACEMENT_ID");
        adManager.addInterListener("fb_inter", new LogHandler("fb_inter"));
        adManager.loadInterAd("fb_inter");
        adManager.addAdId("fb_reward", "YOUR_FB_REWARD_PLACEMENT_ID");
        adManager.addListener("fb_reward", new LogHandler("fb_reward"));
        adManager.loadReward("fb_reward");

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardAd.showAd(rewardHandler, "tt");
                // Checked first, since the load above may not have finished, or may have failed,
                // ten seconds later.
                if (adManager.isInterReady("fb_inter")) {
                    adManager.showInterAd("fb_inter");
                }
                if (adManager.isRewardReady("fb_reward")) {
                    adManager.showReward("fb_reward");
                }
            }
        }, 10000);
    }
}
