package com.priverex.ossdk;

import android.app.Application;
import android.content.Context;

import com.priverex.ossdk.ad.AdConfig;
import com.priverex.ossdk.ad.tt.TTAdManagerHolder;

/**
 * The start: reads the ad ids and initialises the ad SDK before the launcher splash, and keeps
 * the application Context for the ads that need one.
 */
public class OssdkApplication extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        AdConfig.initConfig(this);
        TTAdManagerHolder.init(this);
    }

    public static Context getContext() {
        return sContext;
    }
}
