/*
 * Loads a template interstitial ad through the ad SDK, which can appear in a centred application
 * window owned by this class or through the SDK's showInteractionExpressAd. show() queues a load
 * after 1.5 s. loadExpressAd creates and attaches the window container on first use, clears it,
 * and requests one ad through an anonymous listener that stores and renders it. On render success
 * the ad view and a close button fill the container, and post_show_ad_delay later calls show_ad,
 * which needs a loaded ad. Nothing here queues a load except show() and post_load_ad_delay.
 */
package com.priverex.ossdk.ad.tt;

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

public class TTNativeInsertAd implements WeakHandler.IHandler, TTNativeExpressAd.ExpressAdInteractionListener,
    TTAppDownloadListener, TTAdDislike.DislikeInteractionCallback
{
    private TTAdNative mTTAdNative;
    private FrameLayout mExpressContainer;
    /**
     * show_ad does nothing while this is null.
     */
    private TTNativeExpressAd mTTAd;
    private long last_show_time = 0;
    private TTChannel channel;

    public TTNativeInsertAd(final TTChannel channel)
    {
        this.channel = channel;
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(channel.getContext());
    }

    /**
     * Being static, it is shared by every instance, and each add_ad_container call overwrites it.
     */
    private static WindowManager.LayoutParams params;

    @Override
    public void handleMsg(Message msg)
    {
        // Code 0 shows the loaded ad and code 1 loads a new one; other codes are ignored.
        switch (msg.what) {
            case 0:
                show_ad();
                break;
            case 1:
                loadExpressAd();
                break;
        }
    }

    /**
     * Instance initialisers run before the constructor body, so the handler exists before any
     * post_* method can be called.
     */
    private final WeakHandler mHandler = new WeakHandler(this);

    // 是否正在显示下载的提示 已经显示了下载的信息
    private boolean mHasShowDownloadActive = false;

    private long startTime = 0;

    private void bindAdListener(TTNativeExpressAd ad)
    {
        ad.setExpressInteractionListener(this);
        // A dislike choice goes to onSelected, which only logs, so the ad stays in the container.
        ad.setDislikeCallback(channel.getContext(), this);
        // Download callbacks are registered only for download-type ads.
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ad.setDownloadListener(this);
        }
    }

    public void add_close_btn()
    {
        try {
            // If the asset cannot be opened, the IOException is printed and the ad shows with no
            // close button.
            InputStream closeBtnStream = channel.getContext().getAssets().open("native_ad_close_btn.png");
            ImageView iv_close_btn = ViewUtils.getImageView(channel.getContext(), closeBtnStream, 25, 25, Gravity.TOP | Gravity.RIGHT, new int[] {5, 5, 0, 0}, null);
            View.OnClickListener l = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Log.e("NativeExpress_xyz", "close native inter ad");
                    // Hides at once, with no delay and no reload afterwards.
                    hide_ad();
                }
            };
            iv_close_btn.setOnClickListener(l);
            mExpressContainer.addView(iv_close_btn);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void add_ad_container()
    {
        params = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT);

        // The manager comes from the context's window, so the channel's context must offer
        // getWindow(), and destroy removes the view through the same path.
        WindowManager windowManager = channel.getContext().getWindow().getWindowManager();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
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
        // Runs once per instance, because loadExpressAd calls add_ad_container only while the
        // container is null.
        windowManager.addView(mExpressContainer, params);
    }

    private void loadExpressAd()
    {
        // The first call creates the container and its window, and later calls reuse them.
        if (mExpressContainer == null) {
            mExpressContainer = new FrameLayout(channel.getContext());
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            fl.gravity = Gravity.CENTER;
            mExpressContainer.setBackgroundColor(Color.WHITE);
            mExpressContainer.setLayoutParams(fl);
            add_ad_container();
        }

        // The previous ad's view leaves the window here, before the request, so the window stays
        // empty if the load fails.
        mExpressContainer.removeAllViews();
        AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(AdConfig.ttNativeInterId)
            .setSupportDeepLink(true).setAdCount(1)
            .setExpressViewAcceptedSize(300, 0)
            .setImageAcceptedSize(640, 320)
            .build();
        // Load results come to this anonymous listener, since the class itself does not implement
        // NativeExpressAdListener.
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener()
        {
            @Override
            public void onError(int code, String message)
            {
                // A failed load is only logged, so no retry is queued and the container stays
                // empty.
                LogUtils.d("加载广告失败：" + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads)
            {
                LogUtils.d("加载插屏广告......");
                // A null or empty result leaves mTTAd unchanged, so show_ad still uses any earlier
                // ad.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                if (null != mTTAd) {
                    // The previous ad is released before it is replaced, and its view already left
                    // the container when this load began.
                    mTTAd.destroy();
                }
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                // Render timing starts here, and the render callbacks log the elapsed ms.
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }

    public void destroy()
    {
        // A null token drops pending show and load messages alike, so neither runs after destroy.
        mHandler.removeCallbacksAndMessages(null);
        if (null != mExpressContainer) {
            channel.getContext().getWindow().getWindowManager().removeView(mExpressContainer);
        }
        if (null != mTTAd) {
            mTTAd.destroy();
        }
    }

    public void post_load_ad_delay(long delay_ms)
    {
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1, delay_ms);
    }

    public void show()
    {
        int ad_show_delay = 1500;
        // The load comes 1.5 s later and replaces any load already queued.
        post_load_ad_delay(ad_show_delay);
    }

    public void post_show_ad_delay(long delay_ms)
    {
        // Replaces any queued show, and handleMsg answers code 0 with show_ad.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, delay_ms);
    }

    public void show_ad()
    {
        LogUtils.d("show_ad insert");
        // Guards against a show that is requested before any load has succeeded.
        if (mTTAd == null) {
            LogUtils.d("insert广告不存在");
            return;
        }
        // The SDK's own interstitial display is used here, apart from the container window that
        // onRenderSuccess fills.
        mTTAd.showInteractionExpressAd(channel.getContext());
    }

    public void hide_ad()
    {
        if (null != mExpressContainer) {
            // Only the container is emptied, so the window stays attached and no new load is
            // queued.
            mExpressContainer.removeAllViews();
        }
    }

    /**
     * 广告的交互
     */
    @Override
    public void onAdClicked(View view, int type)
    {
        LogUtils.d("广告被点击");
    }

    @Override
    public void onAdShow(View view, int type)
    {
        LogUtils.d("广告展示");
    }

    @Override
    public void onRenderSuccess(View view, float width, float height)
    {
        //返回view的宽高 单位 dp
        Log.e("ydgame", "render suc:" + (System.currentTimeMillis() - startTime));
        Log.e("ydgame", "渲染成功");
        // The close button is added after the ad view, so it draws on top of it.
        mExpressContainer.removeAllViews();
        mExpressContainer.addView(view);
        add_close_btn();
    }

    @Override
    public void onRenderFail(View view, String msg, int code)
    {
        // A render failure is only logged, with no retry, and mTTAd still refers to the ad that
        // failed.
        Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
        Log.e("ydgame", msg + " code:" + code);
    }

    /**
     * 点击dislike
     */
    @Override
    public void onSelected(int position, String value, boolean enforce)
    {
        Log.e("ydgame", "点击 " + value);
    }

    @Override
    public void onShow()
    {
    }

    @Override
    public void onCancel()
    {
        LogUtils.d("点击取消 ");
    }

    /**
     * 下载中
     */
    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName)
    {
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
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName)
    {
        Log.e("ydgame", "下载失败，点击重新下载");
    }

    /**
     * 下载完成
     */
    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName)
    {
        Log.e("ydgame", "点击安装");
    }

    /**
     * 下载暂停
     */
    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName)
    {
        Log.e("ydgame", "下载暂停，点击继续");
    }

    @Override
    public void onIdle()
    {
        Log.e("ydgame", "点击开始下载");
    }

    @Override
    public void onInstalled(String fileName, String appName)
    {
        Log.e("ydgame", "安装完成，点击图片打开");
    }
}
