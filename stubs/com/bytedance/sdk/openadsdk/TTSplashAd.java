// Stand-in for the Pangle ad SDK (not served by Maven Central): a full-screen splash ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

/**
 * The splash view is plain green with a word on it. Once on screen it reports show, and time-over
 * after SHOW_MS; a tap on it reports a skip.
 */
public class TTSplashAd {
    private static final int SHOW_MS = 3000;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final View view;
    private AdInteractionListener listener;
    private final Runnable timeOver = () -> {
        if (listener != null) {
            listener.onAdTimeOver();
        }
    };

    TTSplashAd(Context context) {
        view = TTAdNative.adView(context, 0xFF2E7D32, "Splash ad - tap to skip");
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdSkip();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Posted, as the listener is set after the view is added.
                view.post(() -> {
                    if (listener != null) {
                        listener.onAdShow(view, TTAdConstant.INTERACTION_TYPE_BROWSER);
                    }
                });
                view.postDelayed(timeOver, SHOW_MS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                view.removeCallbacks(timeOver);
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    /** Never called here, as no ad of this stand-in downloads an app. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
