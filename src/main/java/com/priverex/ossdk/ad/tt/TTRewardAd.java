/*
 * Requests rewarded videos from the bytedance open ad SDK, plays them, and passes each load, show,
 * error, close and completion event on to an adapter handler. The constructor builds the SDK
 * loader from the channel's context and adds an empty, top-aligned container to that context's
 * content view. load keeps the handler, builds an AdSlot from the screen size and starts an
 * asynchronous request. The SDK callbacks store the delivered ad in mttRewardVideoAd and attach
 * playback listeners to it. showAd plays that ad and then clears it, so nothing can be shown until
 * a load callback has delivered an ad.
 */
package com.priverex.ossdk.ad.tt;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.priverex.ossdk.ad.AdConfig;
import com.priverex.ossdk.adapter.BaseAdapterHandler;
import com.priverex.ossdk.adapter.InterAdapterHandler;
import com.priverex.ossdk.adapter.RewardAdapterHandler;
import com.priverex.ossdk.utils.LogUtils;

public class TTRewardAd {
    private final String TAG = "ChuanShanJiaRewardAd";

    /**
     * Holds the ad from the latest load callback until showAd plays it; null means no ad is ready,
     * and showAd then only logs.
     */
    private TTRewardVideoAd mttRewardVideoAd;

    private TTChannel channel;

    private TTAdNative mTTAdNative;

    private RelativeLayout mExpressContainer;

    /**
     * Set by load and replaced by showAd, but the SDK callbacks below never read this field: they
     * use the load parameter of the same name, which shadows it and is captured when the listener
     * is created.
     */
    BaseAdapterHandler baseAdapterHandler;


    public TTRewardAd(TTChannel channel) {
        this.channel = channel;
        this.initTTSDKConfig();
    }

    private void initTTSDKConfig() {
        // channel.getContext() serves as the loader's context here and, below, as the window that
        // takes the new container, so it has to support addContentView.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(channel.getContext());
        RelativeLayout.LayoutParams expressParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        mExpressContainer = new RelativeLayout(channel.getContext());

        mExpressContainer.setGravity(Gravity.TOP);

        // addContentView adds the container on top of the existing content instead of replacing
        // it; it fills the width and its height wraps its children.
        channel.getContext().addContentView(mExpressContainer, expressParams);
    }

    public void load(BaseAdapterHandler baseAdapterHandler) {
        // The anonymous listeners capture this parameter, not the field. onAdClose passes it to
        // the next load, so a chain of loads started from one call keeps that call's handler.
        this.baseAdapterHandler = baseAdapterHandler;
        LogUtils.d("load");
        //创建广告请求参数AdSlot
        DisplayMetrics display = channel.getContext().getResources().getDisplayMetrics();
        int w = display.widthPixels;
        // Orientation is 1 when the screen is taller than it is wide and 2 otherwise. A 1080 by
        // 2340 screen gives 1, and a square screen gives 2 because the comparison is strict.
        int h = display.heightPixels;
        // 1 = 竖屏, 2 = 横屏
        int orientation = w < h ? 1 : 2;
        // The express size is the screen size in dp, for example 360 by 780 for 1080 by 2340
        // pixels at density 3, while the image size is fixed at 1080 by 1920 whatever the screen is.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.ttRewardId)
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setExpressViewAcceptedSize(w / display.density, h / display.density)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)   //奖励的数量
                .setUserID("user123")//用户id
                .setOrientation(orientation)//设置横竖屏
                .setMediaExtra("media_extra") //附加参数
                .build();
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // A load failure goes to the handler as an error; no retry starts.
            @Override
            public void onError(int code, String message) {
                LogUtils.d("reward load error:" + "code:" + code + ", message:" + message);
                // Dispatch rule used by every callback here: a RewardAdapterHandler gets the
                // reward method and an InterAdapterHandler gets the matching interstitial one. A
                // null handler or any other type gets nothing, and a handler that is both gets
                // only the reward call.
                if (baseAdapterHandler != null && baseAdapterHandler instanceof RewardAdapterHandler) {
                    ((RewardAdapterHandler) baseAdapterHandler).onRewardError();
                } else if (baseAdapterHandler != null && baseAdapterHandler instanceof InterAdapterHandler) {
                    ((InterAdapterHandler) baseAdapterHandler).onInterError();
                }
            }

            @Override
            public void onRewardVideoCached() {
                LogUtils.d("TT Reward Video Cached");
                // This overload carries no ad, so mttRewardVideoAd keeps whatever an earlier
                // callback stored, but the handler is still told that the ad loaded.
                if (baseAdapterHandler != null && baseAdapterHandler instanceof RewardAdapterHandler) {
                    ((RewardAdapterHandler) baseAdapterHandler).onRewardLoad();
                } else if (baseAdapterHandler != null && baseAdapterHandler instanceof InterAdapterHandler) {
                    ((InterAdapterHandler) baseAdapterHandler).onInterLoad();
                }
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd rewardVideoAd) {
                LogUtils.d("TT Reward Video Cached");
                // Storing the ad here lets showAd play it, but no playback listener is attached in
                // this callback; only onRewardVideoAdLoad attaches one.
                mttRewardVideoAd = rewardVideoAd;
                // If the SDK calls more than one of these three load callbacks for a request, the
                // handler hears onRewardLoad or onInterLoad once for each of them.
                if (baseAdapterHandler != null && baseAdapterHandler instanceof RewardAdapterHandler) {
                    ((RewardAdapterHandler) baseAdapterHandler).onRewardLoad();
                } else if (baseAdapterHandler != null && baseAdapterHandler instanceof InterAdapterHandler) {
                    ((InterAdapterHandler) baseAdapterHandler).onInterLoad();

                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LogUtils.d("TT Reward Video Ad Load");
                mttRewardVideoAd = ad;

                if (baseAdapterHandler != null && baseAdapterHandler instanceof RewardAdapterHandler) {
                    ((RewardAdapterHandler) baseAdapterHandler).onRewardLoad();
                } else if (baseAdapterHandler != null && baseAdapterHandler instanceof InterAdapterHandler) {
                    ((InterAdapterHandler) baseAdapterHandler).onInterLoad();

                }

                // Only the ad delivered through this callback gets the playback listener, and its
                // events go to the handler captured by load, whatever handler showAd passes later.
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onVideoError() {
                        LogUtils.d("TT Video Error");
                        // A playback error uses the same handler methods as a load error, so the
                        // handler cannot tell the two apart, and no new load starts from here.
                        if (baseAdapterHandler != null && baseAdapterHandler instanceof RewardAdapterHandler) {
                            ((RewardAdapterHandler) baseAdapterHandler).onRewardError();
                        } else if (baseAdapterHandler != null && baseAdapterHandler instanceof InterAdapterHandler) {
                            ((InterAdapterHandler) baseAdapterHandler).onInterError();
                        }
                    }

                    // A skipped video is still closed afterwards, so the close and the next load
                    // come from onAdClose alone.
                    @Override
                    public void onSkippedVideo() {
                        LogUtils.d("TT Skipped Video 点击跳过");
                    }

                    //广告展示

                    @Override
                    public void onAdShow() {
                        LogUtils.d("TT Ad Show");
                        // Show events fire during playback of the ad that showAd has already
                        // cleared from mttRewardVideoAd.
                        if (baseAdapterHandler != null && baseAdapterHandler instanceof RewardAdapterHandler) {
                            ((RewardAdapterHandler) baseAdapterHandler).onRewardShow();
                        } else if (baseAdapterHandler != null && baseAdapterHandler instanceof InterAdapterHandler) {
                            ((InterAdapterHandler) baseAdapterHandler).onInterShow();
                        }
                    }

                    //视频播放条点击

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtils.d("tt onAdVideoBarClick");
                    }
                    //广告关闭

                    @Override
                    public void onAdClose() {
                        LogUtils.d("TT Ad Close");
                        // The close is reported first and the reload is started after it, so the
                        // handler learns of the close before the next load's callbacks can arrive.
                        if (baseAdapterHandler != null && baseAdapterHandler instanceof RewardAdapterHandler) {
                            ((RewardAdapterHandler) baseAdapterHandler).onRewardClose();
                        } else if (baseAdapterHandler != null && baseAdapterHandler instanceof InterAdapterHandler) {
                            LogUtils.d("插屏关闭回调接口");
                            ((InterAdapterHandler) baseAdapterHandler).onInterClose();
                        }
                        // Starting the next load right after a close keeps an ad ready; the new ad
                        // goes to mttRewardVideoAd as soon as it arrives.
                        load(baseAdapterHandler);
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtils.d("TT Video Complete");
                        // An interstitial handler learns that a video played to the end through
                        // onInterExpanded, which stands in for onRewardComplete.
                        if (baseAdapterHandler != null && baseAdapterHandler instanceof RewardAdapterHandler) {
                            ((RewardAdapterHandler) baseAdapterHandler).onRewardComplete();
                        } else if (baseAdapterHandler != null && baseAdapterHandler instanceof InterAdapterHandler) {
                            LogUtils.d("插屏奖励回调接口");
                            ((InterAdapterHandler) baseAdapterHandler).onInterExpanded();
                        }
                    }

                    // Left empty, so the verification result reaches nobody; the handler's
                    // completion signal comes from onVideoComplete alone.
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    }
                });
            }
        });
    }

    /**
     * The handler is switched only when an ad is present; otherwise the call is just logged and
     * the caller gets no callback. An ad is shown once: the next show waits for the next load.
     */
    public void showAd(BaseAdapterHandler baseAdapterHandler, String provider) {
        // A second showAd with no newer load callback in between finds null here and only logs.
        if (mttRewardVideoAd != null) {
            LogUtils.msg(provider, "调用tt视频显示接口");
            this.baseAdapterHandler = baseAdapterHandler;
            mttRewardVideoAd.showRewardVideoAd(channel.getContext());
            // Cleared right after the show call, so the same ad object is never passed to
            // showRewardVideoAd twice. The field fills again when a later load callback delivers
            // an ad.
            mttRewardVideoAd = null;
        } else {
            LogUtils.d("tt没有load回调成功,mttRewardVideoAd == null");
        }
    }

    public void destroy() {

    }

}
