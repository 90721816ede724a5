/*
 * Holds ad and analytics identifiers as static fields that initConfig fills from the asset
 * idline.json. Other code, such as the splash activity, reads these fields directly, so initConfig
 * must run before they are used.
 */
package com.priverex.ossdk.ad;

import android.content.Context;

import com.priverex.ossdk.utils.IOUtils;

import java.io.InputStream;

import org.json.JSONObject;

public class AdConfig {
    public static String gameId;

    public static String ad233AppKey;
    public static String ad233RewardId;

    public static String umId;
    public static String applovinUnitId;

    public static String ttAppId;
    public static String ttBannerId;
    public static String ttInterId;
    public static String ttRewardId;

    public static String ttNativeInterId;
    public static String ttNativeSplashId;
    public static String ttNativeBannerId;

    public static boolean isDbug = true;
    /**
     * Every key is read with getString, which throws on a missing key. The catch only prints the
     * error, so fields before the failing key keep their new values and the rest keep old ones,
     * which are null before any successful call.
     */
    public static void initConfig(Context context) {
        try {

            InputStream is =  context.getAssets().open("idline.json");
            String json = IOUtils.convertStreamToString(is);
            JSONObject obj = new JSONObject(json);
            gameId = obj.getString("gameId");
            ad233AppKey = obj.getString("ad233_app_key");
            ad233RewardId = obj.getString("ad233_reward_id");
            umId = obj.getString("um_id");
            applovinUnitId  = obj.getString("applovin_unit_id");

            ttAppId  = obj.getString("tt_app_id");
            ttBannerId  = obj.getString("tt_banner_id");
            ttInterId  = obj.getString("tt_inter_id");
            ttRewardId  = obj.getString("tt_reward_id");

            ttNativeInterId  = obj.getString("tt_native_inter_id");
            ttNativeSplashId  = obj.getString("tt_native_splash_id");
            ttNativeBannerId  = obj.getString("tt_native_banner_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
