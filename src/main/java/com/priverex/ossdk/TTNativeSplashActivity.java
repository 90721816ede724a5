/*
 * Shows one native express ad as a splash screen, then starts the app's main activity. onCreate
 * puts three message kinds on one main-thread Handler: 1 is the timeout at 6000 ms, 2 starts the
 * ad request at 1000 ms, and 3 hides the ad when posted. A loaded ad gets its listeners and is
 * rendered. A successful render shows the view, starts the countdown and makes it a close button,
 * and the countdown's end or a tap posts the hide. The mHasLoaded flag is set by the load error,
 * render failure, render success and download-idle callbacks, after which the timeout no longer
 * navigates; each exit runs goToMainActivity.
 */
package com.priverex.ossdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.priverex.ossdk.ad.AdConfig;
import com.priverex.ossdk.ad.tt.TTAdManagerHolder;
import com.priverex.ossdk.utils.IdentifierGetter;
import com.priverex.ossdk.utils.LogUtils;
import com.priverex.ossdk.view.CountDownView;

import java.util.List;

public class TTNativeSplashActivity extends Activity {


    private Context mContext;

    private FrameLayout mExpressContainer;

    /**
     * Read by the timeout case only: once true, a what of 1 does nothing.
     */
    public boolean mHasLoaded;
    private TTAdNative mTTAdNative;
    /**
     * The ad kept from the latest load, and the one destroyed in onDestroy; it stays null if no ad
     * arrived.
     */
    private TTNativeExpressAd mTTAd;
    private CountDownView cdv;
    /**
     * Built on the main looper, so the view changes in each case run on the UI thread. A what of 1
     * after mHasLoaded is set, or any unknown what, reaches the final return false and does
     * nothing.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback(){
        @Override
        public boolean handleMessage(Message msg) {
            if( msg.what == 1 && !mHasLoaded){
                LogUtils.d("原生开屏广告已超时，跳到主页面");
                goToMainActivity();
                return true;
            }
            if( msg.what == 2){
                loadExpressAd();
                return true;
            }
            if( msg.what == 3){
                hide_ad();
                return true;
            }
            return false;
        }
    });
    /**
     * Set just before render(), so onRenderSuccess can log the elapsed time; a start of 1000 and a
     * success at 1350 logs 350 ms.
     */
    private long startTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and both view ids are passed by name to IdentifierGetter, so the layout must
        // hold views named tt_native_splash_ad_fl and yd_countDownView.
        setContentView(IdentifierGetter.getLayoutIndentifier(this, "tt_native_splash_ad"));
        mExpressContainer = findViewById(IdentifierGetter.getIDIndentifier(this, "tt_native_splash_ad_fl"));
        cdv = findViewById(IdentifierGetter.getIDIndentifier(this, "yd_countDownView"));
        mContext = getApplicationContext();
        //创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

        // The countdown ending takes the same path as a tap on it, through post_hide_ad.
        cdv.setAddCountDownListener(new CountDownView.OnCountDownFinishListener() {
            @Override
            public void countDownFinished() {
                post_hide_ad();
            }
        });
        // The request goes out at 1000 ms and the timeout fires at 6000 ms, so loading and
        // rendering have about five seconds. Clearing what 2 first keeps at most one load pending.
        handler.sendEmptyMessageDelayed(1,6000);
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2,1000);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Called only from onRenderSuccess, so the countdown shows and takes taps only once an ad is
     * on screen.
     */
    public void add_close_btn() {
        cdv.setVisibility(View.VISIBLE);
        cdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.d("close native inter ad");
                post_hide_ad();
            }
        });
    }


    public   void post_hide_ad()
    {
        // Removing any queued hide before sending keeps at most one pending, even when a tap and
        // the countdown's end come close together.
        handler.removeMessages(3);
        handler.sendEmptyMessage(3);
    }
    /**
     * Runs from message 3. A second run still reaches goToMainActivity, whose isFinishing check
     * then returns early.
     */
    public  void hide_ad() {
        if(cdv!=null)
            cdv.setVisibility(View.GONE);
        if( mExpressContainer !=null)
            mExpressContainer.removeAllViews();
        goToMainActivity();
    }

    private void loadExpressAd() {
        // Clears any earlier ad view before a new request.
        mExpressContainer.removeAllViews();
        // Asks for one ad under AdConfig.ttNativeSplashId, which AdConfig.initConfig fills, so
        // initConfig has to run before this activity loads.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.ttNativeSplashId)
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1条
                .setExpressViewAcceptedSize(350, 0) //期望模版广告view的size
                .setImageAcceptedSize(1080, 1920)
                .build();
        //请求模版广告，加载结果在回调中返回
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                mExpressContainer.removeAllViews();
                // Setting the flag first means the later timeout message finds it true and does
                // nothing.
                mHasLoaded = true;
                goToMainActivity();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list returns without setting mHasLoaded, so the 6000 ms timeout
                // is what moves on to the main activity.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);

                // The listeners are bound before render() because the render result comes back
                // through the interaction listener set in bindAdListener.
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }

    /**
     * Sets the interaction and dislike callbacks on every ad. The download listener is added only
     * when the ad's interaction type is a download.
     */
    private void bindAdListener(TTNativeExpressAd ad) {

        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LogUtils.d("广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                LogUtils.d("广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtils.d(msg+" code:"+code);
                // A failed render counts as an outcome, so the splash leaves at once and the
                // timeout no longer acts.
                mHasLoaded = true;
                goToMainActivity();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView","render suc:"+(System.currentTimeMillis() - startTime));
                LogUtils.d("渲染成功");
                mHasLoaded = true;
                // Replaces whatever the container held with the rendered view, then starts the
                // countdown whose end hides the ad.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
                cdv.startCountDown();
                add_close_btn();
            }
        });
        //dislike设置
        bindDislike(ad);
        //判断是否是 App 下载
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                // The download-idle callback also counts as loaded, which stops the timeout from
                // navigating.
                mHasLoaded = true;
                LogUtils.d("点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // The flag lets only the first progress callback log; later ones in this activity
                // stay silent.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    LogUtils.d("下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtils.d( "下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtils.d("下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                LogUtils.d( "安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                LogUtils.d( "点击安装");
            }
        });
    }

    private void bindDislike(TTNativeExpressAd ad) {
        ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value,boolean enforce) {
                //用户选择不喜欢原因后，移除广告展示
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onCancel() {

            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending timeout, load or hide, so none of them acts after the splash is gone.
        handler.removeCallbacksAndMessages(null);
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }


    /**
     * Set by the first onDownloadActive and never cleared.
     */
    private boolean mHasShowDownloadActive = false;


    /**
     * 跳转到主页面
     */
    public void goToMainActivity() {
        // The target class name comes from the manifest meta-data key game_main. finish() removes
        // the splash so Back does not return to it. Once the splash is finishing, for example after
        // Back or after a tap that the countdown's end follows, nothing more is started.
        if (isFinishing()) {
            return;
        }
        // Starts the class named by the manifest meta-data key game_main as a launcher main intent
        // in this package. If the lookup throws NameNotFoundException, the exception is printed
        // and finish() is not reached.
        PackageManager pm = getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String mainAty = String.valueOf(ai.metaData.getString("game_main"));
            ComponentName componentName = new ComponentName(getPackageName(), mainAty);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(componentName);
            startActivity(intent);
            finish();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
