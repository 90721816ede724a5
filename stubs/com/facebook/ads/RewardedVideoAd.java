// Stand-in for Facebook Audience Network (not served by Maven Central): a rewarded video.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd {
    public RewardedVideoAd(Context context, String placementId) {
        super(context, placementId);
    }
}
