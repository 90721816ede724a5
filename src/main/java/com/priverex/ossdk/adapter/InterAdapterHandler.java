package com.priverex.ossdk.adapter;

/**
 * Events of an interstitial, implemented by the game.
 */
public interface InterAdapterHandler extends BaseAdapterHandler {
    void onInterLoad();

    void onInterShow();

    void onInterExpanded();

    void onInterClose();

    void onInterError();
}
