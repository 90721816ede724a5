package com.priverex.ossdk.adapter;

/**
 * What the game hands in to receive the events of an ad; see RewardAdapterHandler and
 * InterAdapterHandler.
 */
public interface BaseAdapterHandler {
}
