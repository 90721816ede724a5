/*
 * Shows a launch splash ad from the bytedance ad SDK, then hands over to the app's main activity.
 * onCreate inflates the layout by resource name, creates the loader and asks for an ad with a 4000
 * ms timeout. A load error, a timeout, a skip, the end of the countdown, a missing view and a
 * resume after onStop all lead to goToMainActivity. That method reads the main activity's class
 * from the manifest meta-data key game_main, starts it and finishes this activity. The loaded ad
 * and its view also go to the SplashClickEyeManager singleton, although click-eye support is
 * switched off before the request.
 */
package com.priverex.ossdk.ad.tt;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.priverex.ossdk.utils.IdentifierGetter;
import com.priverex.ossdk.utils.LogUtils;
import com.priverex.ossdk.utils.SplashClickEyeManager;

public class TTSplashAdActivity extends Activity {

    //开屏广告加载超时时间(毫秒)
    private static final int AD_TIME_OUT = 4000;
    /**
     * Full-size container that takes the ad's view; its children are cleared before the view is
     * added and again when the activity leaves.
     */
    private FrameLayout mSplashContainer;
    //是否强制跳转到主页面
    private boolean mForceGoMain;
    private TTAdNative mTTAdNative;
    private TTSplashAd mSplashAd;
    private FrameLayout mSplashSplashContainer;
    /**
     * Hidden when the ad view is placed, so only the full-size container shows.
     */
    private LinearLayout mSplashHalfSizeLayout;
    private SplashClickEyeManager mSplashClickEyeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and the three view ids are looked up by the names given here, so the host
        // app's resources must define them.
        setContentView(IdentifierGetter.getLayoutIndentifier(this, "activity_splash"));
        mSplashContainer = findViewById(IdentifierGetter.getIDIndentifier(this, "splash_container"));
        mSplashHalfSizeLayout = findViewById(IdentifierGetter.getIDIndentifier(this, "splash_half_size_layout"));
        mSplashSplashContainer = findViewById(IdentifierGetter.getIDIndentifier(this, "splash_container_half_size"));

        //创建TTAdNative对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        // The request starts at once; its callbacks run later and may find the activity already
        // finishing.
        loadSplashAd();
    }

    @Override
    protected void onResume() {
        //判断是否该跳转到主页面
        if (mForceGoMain) {
            // The flag is set only in onStop, so the first resume after creation stays on the
            // splash, while any resume after the activity was stopped goes straight to the main
            // activity.
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set after super so that the next onResume forwards to the main activity instead of
        // waiting for an ad callback.
        mForceGoMain = true;
    }

    private void loadSplashAd() {
        // Click-eye is turned off before the request, yet initSplashClickEyeData still passes the
        // loaded ad to the manager.
        SplashClickEyeManager.getInstance().setSupportSplashClickEye(false);
        //创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_SPLASH_CODE_ID")
                .setImageAcceptedSize(1080, 1920)
                .build();

        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.d(String.valueOf(message));
                // Any load error leaves the splash and moves on; no retry is made.
                goToMainActivity();
            }

            @Override
            public void onTimeout() {
                LogUtils.d("开屏广告加载超时");
                // Called when no ad arrives within AD_TIME_OUT, which is passed as the last
                // argument of loadSplashAd.
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                LogUtils.d("开屏广告请求成功");
                if (ad == null) {
                    // A null ad returns without navigating, so the activity stays on its layout
                    // until it is stopped and then resumed.
                    return;
                }
                mSplashAd = ad;
                //获取SplashView
                View view = ad.getSplashView();
                //初始化clickeye需要的数据
                initSplashClickEyeData(mSplashAd, view);

                // The view is attached only while the activity is still live; otherwise
                // goToMainActivity runs, but the listeners below are still set on the ad.
                if (view != null && mSplashContainer != null && !TTSplashAdActivity.this.isFinishing()) {
                    mSplashContainer.setVisibility(View.VISIBLE);
                    if (mSplashHalfSizeLayout != null) {
                        mSplashHalfSizeLayout.setVisibility(View.GONE);
                    }
                    // Clearing first keeps at most one ad view in the container.
                    mSplashContainer.removeAllViews();
                    //把图片广告放到需要展示的容器中
                    mSplashContainer.addView(view);
                } else {
                    goToMainActivity();
                }

                //设置SplashView的交互监听器

                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtils.d("开屏广告点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LogUtils.d("onAdShow");
                        LogUtils.d("开屏广告展示");
                    }

                    @Override
                    public void onAdSkip() {
                        LogUtils.d("开屏广告跳过");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        LogUtils.d("开屏广告倒计时结束");
                        goToMainActivity();
                    }
                });
                // 下载类广告
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    // Only download-type ads get this listener, and it only logs progress.
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // A per-listener flag, so the repeated progress callbacks log 下载中 only on
                        // the first call.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        /**
                         * 下载中
                         */
                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                LogUtils.d("下载中...");
                                hasShow = true;
                            }

                        }

                        /**
                         * 下载暂停
                         */
                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            LogUtils.d("下载暂停...");
                        }

                        /**
                         * 下载失败
                         */
                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            LogUtils.d("下载失败...");
                        }

                        /**
                         * 下载成功
                         */
                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            LogUtils.d("下载完成...");
                        }

                        /**
                         * 安装完成
                         */
                        @Override
                        public void onInstalled(String fileName, String appName) {
                            LogUtils.d("安装完成...");
                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    /**
     * 跳转到主页面
     */
    private void goToMainActivity() {
        // Several callbacks can each call this, for example a skip after the countdown ends, or
        // the ad's time over after a resume has already left; only the first starts the main activity.
        if (isFinishing()) {
            return;
        }
        try {
            // GET_META_DATA is needed for info.metaData to be filled in; the game_main value is
            // used as the component's class name exactly as written, inside this app's package.
            ApplicationInfo info = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            String mainAty = String.valueOf(info.metaData.getString("game_main"));

            String packageName = getPackageName();
            ComponentName componentName = new ComponentName(packageName, mainAty);
            Intent intent = new Intent();
            // ACTION_MAIN with CATEGORY_LAUNCHER makes this look like a launcher start, but the
            // explicit component alone decides which activity opens.
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(componentName);

            startActivity(intent);
            // The ad view is removed before finishing, so it is detached from this activity's
            // layout.
            if (mSplashContainer != null) {
                mSplashContainer.removeAllViews();
            }
            this.finish();
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is only printed, so this activity stays open and nothing is started.
            e.printStackTrace();
        }

    }

    /**
     * 把开屏广告和其view交给SplashClickEyeManager
     */
    private void initSplashClickEyeData(TTSplashAd splashAd, View splashView) {
        // A null ad or view returns early, so the manager only ever gets both together, along with
        // this window's decor view.
        if (splashAd == null || splashView == null) {
            return;
        }
        mSplashClickEyeManager = SplashClickEyeManager.getInstance();
        mSplashClickEyeManager.setSplashInfo(splashAd, splashView, this.getWindow().getDecorView());
    }

}
