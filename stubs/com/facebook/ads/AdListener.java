// Stand-in for Facebook Audience Network (not served by Maven Central): the events of a full-screen ad.
package com.facebook.ads;

public interface AdListener {
    void onAdLoaded();

    void onError(int code, String message);

    void onAdShown();

    void onAdCompleted();

    void onAdClosed();
}
