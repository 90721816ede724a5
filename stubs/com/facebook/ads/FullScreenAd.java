// Stand-in for Facebook Audience Network (not served by Maven Central): what InterstitialAd and
// RewardedVideoAd share. Every event comes later on the main looper, never inside the call.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private AdListener listener;
    private boolean loaded;

    FullScreenAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** An empty or null placement id gets an error, any other an ad. */
    public void loadAd() {
        handler.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(1001, "no fill: empty placement id");
            } else {
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Returns false when no ad is loaded; else reports shown, completed and closed in order. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        handler.post(() -> {
            listener.onAdShown();
            listener.onAdCompleted();
            listener.onAdClosed();
        });
        return true;
    }
}
