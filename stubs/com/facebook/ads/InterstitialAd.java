// Stand-in for Facebook Audience Network (not served by Maven Central): an interstitial.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd {
    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }
}
