package com.priverex.ossdk.adapter;

/**
 * Events of a reward video, implemented by the game.
 */
public interface RewardAdapterHandler extends BaseAdapterHandler {
    void onRewardLoad();

    void onRewardShow();

    void onRewardComplete();

    void onRewardClose();

    void onRewardError();
}
