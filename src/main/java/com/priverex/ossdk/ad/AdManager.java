/*
 * Keeps one shared registry of callback objects, ad ids and loaded interstitial and rewarded ad
 * wrappers, all keyed by string and reached through getInstance. The five listener maps are
 * created lazily on the first get or add. A getter given an unknown key returns null, and adding
 * under an existing key replaces the earlier object. loadInterAd and loadReward must run for a key
 * before the matching ready and show calls can act. Without a load, those calls log and then
 * return false or do nothing.
 */
package com.priverex.ossdk.ad;

import com.facebook.ads.RewardedVideoAd;
import com.priverex.ossdk.ad.impl.FacebookInter;
import com.priverex.ossdk.ad.impl.FacebookReward;
import com.priverex.ossdk.utils.LogUtils;

import java.util.HashMap;

public class AdManager {
    private AdManager() {
    }
    /**
     * Values are stored as Object, so callers cast what they get back.
     */
    HashMap<String, Object> listeners;
    HashMap<String, Object> interListeners;
    HashMap<String, Object> initListeners;
    HashMap<String, Object> loadListener;
    HashMap<String, Object> showListeners;

    /**
     * adIds is built at its declaration, so unlike the listener maps it needs no null check.
     */
    public void addAdId (String name , String adId) {
        adIds.put(name, adId);
    }
    public String  getAdId (String name ) {
        return adIds.get(name);
    }

    /**
     * Logs the whole reward listener map on each lookup, then returns null for a key that was
     * never added.
     */
    public Object getListener(String key) {
        if(listeners == null) {
            listeners = new HashMap<>();
        }
        LogUtils.msg(key, "获取奖励监听对象:" + listeners );
        return listeners.get(key);
    }

    public Object getInterListener(String key) {
        if(interListeners == null) {
            interListeners = new HashMap<>();
        }
        return interListeners.get(key);
    }

    public Object getInitListeners(String key) {
        if(initListeners == null) {
            initListeners = new HashMap<>();
        }
        return initListeners.get(key);
    }

    public Object getLoadListeners(String key) {
        if(loadListener == null) {
            loadListener = new HashMap<>();
        }
        return loadListener.get(key);
    }

    public Object getShowListeners(String key) {
        if(showListeners == null) {
            showListeners = new HashMap<>();
        }
        LogUtils.msg(key,"获取show视频回调对象:" + showListeners);
        return showListeners.get(key);
    }

    public void addListener(String key, Object listener) {
        if(listeners == null) {
            listeners = new HashMap<>();
        }
        listeners.put(key,listener);
        LogUtils.msg(key,"添加奖励视频回调对象:" + listener);

    }

    public void addInterListener(String key, Object listener) {
        if(interListeners == null) {
            interListeners = new HashMap<>();
        }
        interListeners.put(key, listener);
    }


    public void addLoadListener(String key, Object listener) {
        if(loadListener == null) {
            loadListener = new HashMap<>();
        }

        loadListener.put(key,listener);
    }

    public void  addCallbackListener(String key, Object listener) {
        if(initListeners == null) {
            initListeners = new HashMap<>();
        }
        initListeners.put(key,listener);

    }
    public void addShowListener(String key, Object listener) {
        if(showListeners == null) {
            showListeners = new HashMap<>();
        }
        showListeners.put(key,listener);
    }

    /**
     * Created eagerly when the class initializes. With the private constructor, getInstance
     * returns this same object on every call.
     */
    private static  AdManager sAdmanager = new AdManager();
    public static AdManager getInstance(){
        return sAdmanager;
    }
    /**
     * One wrapper per key. Loading the same key again puts a new one in place of the old.
     */
    HashMap<String, FacebookInter> inters = new HashMap<>();
    HashMap<String, FacebookReward> rewards = new HashMap<>();
    HashMap<String, String> adIds = new HashMap<>();

    public void loadInterAd(String adKey) {
        LogUtils.msg(adKey,"加载插屏广告");
        // The wrapper is made and loaded before it is stored, so isInterReady may run against it
        // while that load is still pending.
        FacebookInter inter = new FacebookInter();
        inter.load(adKey);
        inters.put(adKey, inter);
    }

    public void loadReward(String adKey) {
        LogUtils.msg(adKey,"加载激励视频");
        FacebookReward reward = new FacebookReward();
        reward.load(adKey);
        rewards.put(adKey, reward);
    }

    /**
     * Returns false for any key that was never loaded, and logs that case.
     */
    public boolean  isInterReady(String adKey) {
        FacebookInter inter = inters.get(adKey);
        if(inter != null){
            return inter.isReady();
        }
        LogUtils.msg(adKey,"插屏是否准备好未调用, 没有调用加载导致");
        return false;
    }

    public void showInterAd(String adKey) {
        FacebookInter inter = inters.get(adKey);
        if(inter != null){
            LogUtils.msg(adKey,"调用显示插屏");
            inter.showAd(adKey);
        }else {
            LogUtils.msg(adKey,"插屏显示失败， 没有调用加载导致");
        }
    }

    /**
     * Same rule as isInterReady: only a key passed to loadReward can report ready.
     */
    public boolean isRewardReady(String adKey) {
        FacebookReward reward = rewards.get(adKey);
        if(reward != null){
            return reward.isReady();
        }
        LogUtils.msg(adKey,"激励视频是否准备好未调用, 没有调用加载导致");
        return false;
    }



    /**
     * Does nothing but log when the key was never loaded, so callers see no failure beyond the
     * log.
     */
    public void showReward(String adKey){
        FacebookReward reward = rewards.get(adKey);
        if(reward != null) {
            LogUtils.msg(adKey,"调用激励视频");
            reward.show(adKey);
        }else {
            LogUtils.msg(adKey,"激励视频显示失败， 没有调用加载导致");
        }
    }

    public RewardedVideoAd getReward() {
        return null;
    }
}
