/*
 * Shows a template banner ad from the ad SDK in its own application window at the bottom centre of
 * the screen, and keeps refreshing it through a WeakHandler message loop. show() queues a load
 * after 5 s. loadExpressAd creates the window container on first use, clears it and requests one
 * 350x60 ad with this object as listener. A loaded ad is rendered; on success its view and a close
 * button fill the container and the next load is queued 60 s later. Load errors and render
 * failures retry after 10 s, closing hides the ad and reloads 60 s later, and onDestroy ends the
 * cycle.
 */
package com.priverex.ossdk.ad.tt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.priverex.ossdk.ad.AdConfig;
import com.priverex.ossdk.ad.utils.ViewUtils;
import com.priverex.ossdk.utils.LogUtils;
import com.priverex.ossdk.utils.WeakHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * banner广告：加载、渲染后显示在屏幕底部，并通过延迟消息定时重新加载。
 */
public class TTNativeBanner implements WeakHandler.IHandler, TTAdNative.NativeExpressAdListener,
    TTNativeExpressAd.ExpressAdInteractionListener,
    TTAppDownloadListener, TTAdDislike.DislikeInteractionCallback {
    /**
     * add_ad_container casts this to Activity, so a context that is not an Activity fails there
     * with a ClassCastException.
     */
    public Context mContext;
    private TTAdNative mTTAdNative;
    private FrameLayout mExpressContainer;
    /**
     * The ad currently loaded; each successful load destroys and replaces it, and onDestroy
     * destroys it.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Time in ms of the last call for which can_show_ad returned true; 0 means no call has
     * succeeded yet.
     */
    private long last_show_time = 0;
    /**
     * Each post_* method owns one message code (0, 1 or 2), and the handler delivers them to
     * handleMsg.
     */
    private final WeakHandler mHandler = new WeakHandler(this);

    // 是否正在显示下载的提示 已经显示了下载的信息
    private boolean mHasShowDownloadActive = false;
    private TTChannel channel;
    /**
     * Built in add_ad_container when the container is first attached.
     */
    private WindowManager.LayoutParams params;

    public TTNativeBanner(final TTChannel channel) {
        this.channel = channel;
        mContext = channel.getContext();
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext);
    }

    @Override
    public void handleMsg(Message msg) {
        // Codes 0 and 1 both start a load, and code 2 clears the banner, which itself queues the
        // next load; other codes are ignored.
        switch (msg.what) {
            case 0:
                loadExpressAd();
                break;
            case 1:
                loadExpressAd();
                break;
            case 2:
                hide_ad();
                break;
        }
    }

    private void add_ad_container() {
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        WindowManager windowManager = (WindowManager) ((Activity) this.mContext).getSystemService(Context.WINDOW_SERVICE);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // 以应用窗口类型悬浮在界面上
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSPARENT;
        // FLAG_NOT_TOUCH_MODAL：窗口之外的事件交给其他窗口响应
        // FLAG_NOT_FOCUSABLE用于控制焦点
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Runs once per instance, because loadExpressAd calls add_ad_container only while
        // mExpressContainer is null.
        windowManager.addView(mExpressContainer, params);
    }

    public void add_close_btn() {
        try {
            InputStream closeBtnStream = mContext.getAssets().open("native_ad_close_btn.png");
            // If the asset cannot be opened, an IOException skips the button, but the banner and
            // its refresh loop go on.
            ImageView iv_close_btn = ViewUtils.getImageView(mContext, closeBtnStream, 25, 25, Gravity.TOP | Gravity.RIGHT, new int[]{5, 5, 0, 0}, null);
            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.d("close native inter ad");
                    // Hides after 500 ms, and hide_ad then queues the next load 60 s later.
                    post_hide_ad(500);
                }
            };
            iv_close_btn.setOnClickListener(l);
            mExpressContainer.addView(iv_close_btn);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(this);
        // A dislike choice goes to onSelected, which empties the container.
        ad.setDislikeCallback(channel.getContext(), this);
        // Download callbacks are registered only for download-type ads, so the onDownload*, onIdle
        // and onInstalled methods fire only for those.
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ad.setDownloadListener(this);
        }
    }

    /**
     * Returns true and records the time once at least delay_interval ms have passed since the last
     * true result; with last_show_time 10000 and an interval of 3000, a call at 12000 is refused
     * and a call at 13000 is accepted.
     */
    private boolean can_show_ad(long delay_interval) {
        if (System.currentTimeMillis() - last_show_time < delay_interval) {
            return false;
        }
        last_show_time = System.currentTimeMillis();
        return true;
    }

    // 隐藏广告，60秒后重新加载
    public void hide_ad() {
        // The container is null until the first load, so a hide before then only queues a load.
        if (null != mExpressContainer) {
            mExpressContainer.removeAllViews();
        }

        int seconds = 60;
        // This replaces any pending load, so a hide resets the refresh timer to 60 s.
        post_load_ad_delay(seconds * 1000);
    }

    private void loadExpressAd() {
        // The first call creates the container and its window, and later calls reuse them.
        if (mExpressContainer == null) {
            mExpressContainer = new FrameLayout(mContext);
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            fl.gravity = Gravity.CENTER;
            mExpressContainer.setBackgroundColor(Color.WHITE);
            mExpressContainer.setLayoutParams(fl);
            add_ad_container();
        }

        // The banner stays empty from here until the new ad renders.
        mExpressContainer.removeAllViews();
        LogUtils.d("tt:" + AdConfig.ttNativeBannerId);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.ttNativeBannerId)
                .setSupportDeepLink(true).setAdCount(1)
                .setExpressViewAcceptedSize(350, 60)
                .setImageAcceptedSize(350, 60)
                .build();
        // Results arrive at onNativeExpressAdLoad or onError on this object.
        mTTAdNative.loadNativeExpressAd(adSlot, this);

        LogUtils.d("Banner显示广告");
    }

    /**
     * Ends the banner: no pending load or hide runs afterwards, and its window is removed.
     */
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        // The view is removed through the context's window service, which is the same manager
        // add_ad_container added it with.
        if (null != mExpressContainer) {
            ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).removeView(mExpressContainer);
        }
        if (null != mTTAd) {
            mTTAd.destroy();
        }
    }

    public void post_hide_ad(long ms) {
        // Removing first keeps at most one hide pending, so repeated taps restart the 500 ms wait
        // instead of stacking.
        mHandler.removeMessages(2);
        mHandler.sendEmptyMessageDelayed(2, ms);
    }

    public void post_load_ad_delay(long delay_ms) {
        // Any earlier pending load is dropped, so the latest call decides when the next load runs.
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1, delay_ms);
    }

    public void post_show_ad_delay(long delay_ms) {
        // handleMsg also answers code 0 with loadExpressAd, so this is a load on a timer separate
        // from code 1.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, delay_ms);
    }

    public void show() {
        LogUtils.d("显示广告");
        // The first load comes 5 s after show(), and from then on the render and error callbacks
        // keep the cycle going.
        post_load_ad_delay(5 * 1000);
    }

    /**
     * @param view                广告视图
     * @param type                广告类型
     */
    @Override
    public void onAdClicked(View view, int type) {
        LogUtils.d("广告被点击");
    }

    @Override
    public void onAdShow(View view, int type) {
        LogUtils.d("广告展示");
    }

    @Override
    public void onCancel() {
        LogUtils.d("点击取消 ");
    }

    /**
     * 下载中
     */
    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // This logs once per instance, since the flag is only ever set to true.
        if (!mHasShowDownloadActive) {
            mHasShowDownloadActive = true;
            LogUtils.d("下载中，点击暂停");
        }
    }

    /**
     * 下载失败
     */
    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        LogUtils.d("下载失败，点击重新下载");
    }

    /**
     * 下载完成
     */
    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        LogUtils.d("点击安装");
    }

    /**
     * 下载暂停
     */
    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        LogUtils.d("下载暂停，点击继续");
    }

    @Override
    public void onError(int code, String message) {
        LogUtils.d("load error : " + code + ", " + message);
        // onError follows a load request, so loadExpressAd has already created the container.
        mExpressContainer.removeAllViews();
        int seconds = 10;
        // Retries after 10 s instead of the usual 60 s.
        post_load_ad_delay(seconds * 1000);
    }

    @Override
    public void onIdle() {
        LogUtils.d("点击开始下载");
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        LogUtils.d("安装完成，点击图片打开");
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // A null or empty list returns without queueing a retry, unlike onError and onRenderFail.
        if (ads == null || ads.size() == 0) {
            return;
        }
        // The previous ad's view left the container when this load started, so it is released.
        if (null != mTTAd) {
            mTTAd.destroy();
        }
        mTTAd = ads.get(0);
        bindAdListener(mTTAd);
        // Render timing starts here, and onRenderSuccess and onRenderFail log the elapsed ms.
        startTime = System.currentTimeMillis();
        // The result of rendering comes back through the listener bound just above, as
        // onRenderSuccess or onRenderFail.
        mTTAd.render();
    }

    private long startTime = 0;

    /**
     * 模板渲染失败
     */
    @Override
    public void onRenderFail(View view, String msg, int code) {
        Log.i("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
        LogUtils.d(msg + " code:" + code);
        int seconds = 10;
        post_load_ad_delay(seconds * 1000);
    }

    /**
     * 模板渲染成功
     */
    @Override
    public void onRenderSuccess(View view, float width, float height) {
        //返回view的宽高 单位 dp
        LogUtils.d("render suc:" + (System.currentTimeMillis() - startTime));
        LogUtils.d("渲染成功");
        // The ad view goes in before the close button, and a FrameLayout draws later children on
        // top, so the button stays above the ad.
        mExpressContainer.removeAllViews();
        mExpressContainer.addView(view);
        add_close_btn();

        int seconds = 60;
        // The refresh is timed from this render, 60 s ahead.
        post_load_ad_delay(seconds * 1000);
    }

    /**
     * 点击dislike
     */
    @Override
    public void onSelected(int position, String value, boolean enforce) {
        // No load is queued here, so the load queued by onRenderSuccess still replaces the emptied
        // banner when it comes due.
        LogUtils.d("点击 " + value);
        //用户选择不喜欢原因后，移除广告展示
        mExpressContainer.removeAllViews();
    }

    @Override
    public void onShow() {
        LogUtils.d("onShow");
    }

    public void hide() {
        // Takes the same 500 ms hide path as the close button, which ends with a reload 60 s
        // later.
        post_hide_ad(500);
    }

}
