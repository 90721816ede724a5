package com.priverex.ossdk.ad.tt;

import android.app.Activity;

/**
 * The game's activity, which the in-game ads draw on.
 */
public class TTChannel {
    private final Activity context;

    public TTChannel(Activity context) {
        this.context = context;
    }

    public Activity getContext() {
        return context;
    }
}
