// Stand-in for the Pangle ad SDK (not served by Maven Central): loads ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Every answer comes later on the main looper, never inside the call. A load before TTAdSdk.init
 * with an app id, or with an empty or null code id, gets the listener's error; any other gets an ad.
 */
public class TTAdNative {

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        answer(adSlot, listener::onError,
                () -> listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context))));
    }

    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
        answer(adSlot, listener::onError, () -> listener.onSplashAdLoad(new TTSplashAd(context)));
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        answer(adSlot, listener::onError, () -> listener.onRewardVideoAdLoad(new TTRewardVideoAd()));
    }

    private static void answer(AdSlot adSlot, BiConsumer<Integer, String> onError, Runnable onAd) {
        MAIN.post(() -> {
            String error = check(adSlot);
            if (error != null) {
                onError.accept(40000, error);
            } else {
                onAd.run();
            }
        });
    }

    private static String check(AdSlot adSlot) {
        if (!TTAdSdk.isInitSuccess()) {
            return "sdk not initialised";
        }
        if (adSlot.getCodeId() == null || adSlot.getCodeId().isEmpty()) {
            return "empty code id";
        }
        return null;
    }

    /** The plain ad: one solid colour with a word on it. */
    static TextView adView(Context context, int color, String word) {
        TextView view = new TextView(context);
        view.setBackgroundColor(color);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(word);
        return view;
    }
}
