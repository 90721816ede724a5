/*
 * Robolectric tests for the ads shown over the game's activity and for AdManager's key maps. Each
 * test wraps a new activity in a TTChannel and advances the main looper with runFor. It then looks
 * at the windows the ads added through WindowManagerGlobal and tells them apart by gravity:
 * bottom-centre for the banner, centre for the interstitial. Handler events are recorded as short
 * names, so their expected order can be compared as a list.
 */
package com.priverex.ossdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;

import com.priverex.ossdk.ad.tt.TTChannel;
import com.priverex.ossdk.ad.tt.TTNativeBanner;
import com.priverex.ossdk.ad.tt.TTNativeInsertAd;
import com.priverex.ossdk.ad.tt.TTRewardAd;
import com.priverex.ossdk.adapter.InterAdapterHandler;
import com.priverex.ossdk.adapter.RewardAdapterHandler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 4 to 9: the ads that the game shows on its own activity, and AdManager. */
@RunWith(RobolectricTestRunner.class)
public class GameAdsTest {
    private TTChannel channel;

    /** Records a handler's events by short names. */
    static class Events implements RewardAdapterHandler {
        /**
         * Reward events in the order they arrive; the tests compare whole lists, so both the order
         * and the count of events matter.
         */
        final List<String> seen = new ArrayList<>();
        public void onRewardLoad() { seen.add("load"); }
        public void onRewardShow() { seen.add("show"); }
        public void onRewardComplete() { seen.add("complete"); }
        public void onRewardClose() { seen.add("close"); }
        public void onRewardError() { seen.add("error"); }
    }

    /**
     * The same recorder for interstitial events; it shows how reward events and Facebook
     * interstitial events map onto InterAdapterHandler.
     */
    static class InterEvents implements InterAdapterHandler {
        final List<String> seen = new ArrayList<>();
        public void onInterLoad() { seen.add("load"); }
        public void onInterShow() { seen.add("show"); }
        public void onInterExpanded() { seen.add("expanded"); }
        public void onInterClose() { seen.add("close"); }
        public void onInterError() { seen.add("error"); }
    }

    @Before
    public void setUp() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The channel gives the ads the activity they attach their windows to.
        channel = new TTChannel(game);
    }

    private static void runFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The ad window added with this gravity, or null. */
    private static ViewGroup adWindow(int gravity) {
        // Scans every root view the window manager holds, and the first one with a matching
        // gravity wins, so a test must not have two ad windows with the same gravity.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            // The cast relies on each window added through WindowManager carrying
            // WindowManager.LayoutParams.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).gravity == gravity) {
                return (ViewGroup) view;
            }
        }
        return null;
    }

    @Test
    public void bannerShowsAtTheBottomWithCloseAndReloadsEveryMinute() {
        new TTNativeBanner(channel).show();
        // Trace: the banner window is absent at 4.9 s and appears at 5 s.
        runFor(4900);
        assertNull(adWindow(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        runFor(100);
        ViewGroup banner = adWindow(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Child 0 is the ad and child 1 the close ImageView.
        assertEquals(2, banner.getChildCount());
        assertTrue(banner.getChildAt(1) instanceof ImageView);
        View firstAd = banner.getChildAt(0);

        // A minute later a new ad view has replaced the first one, and the close view is still
        // there.
        runFor(60000);
        assertEquals(2, banner.getChildCount());
        assertNotSame(firstAd, banner.getChildAt(0));

        // A long click on the ad empties the container.
        banner.getChildAt(0).performLongClick();
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void bannerCloseEmptiesItAndReloadsAMinuteLater() {
        new TTNativeBanner(channel).show();
        runFor(5000);
        ViewGroup banner = adWindow(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        // Close is tapped at 5 s. The container is empty by 5.5 s, still empty at 65.4 s and full
        // again at 65.5 s, so the reload comes a minute after the close took effect, not a minute
        // after the first load at 5 s.
        banner.getChildAt(1).performClick();
        runFor(500);
        assertEquals(0, banner.getChildCount());
        runFor(59900);
        assertEquals(0, banner.getChildCount());
        runFor(100);
        assertEquals(2, banner.getChildCount());
    }

    @Test
    public void bannerDestroyRemovesItsWindowAndStopsReloading() {
        TTNativeBanner banner = new TTNativeBanner(channel);
        banner.show();
        runFor(5000);
        ViewGroup container = adWindow(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        View ad = container.getChildAt(0);

        // After onDestroy the window is gone, and the detached container still holds the first ad,
        // so no reload ran in the minute that followed.
        banner.onDestroy();
        runFor(60000);
        assertNull(adWindow(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        assertSame(ad, container.getChildAt(0));
    }

    @Test
    public void bannerRetriesTenSecondsAfterALoadError() {
        String id = AdConfig.ttNativeBannerId;
        // An empty id makes the first load fail; the id is put back before the retry, so that load
        // succeeds.
        AdConfig.ttNativeBannerId = "";
        new TTNativeBanner(channel).show();
        runFor(5000);
        ViewGroup banner = adWindow(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        assertEquals(0, banner.getChildCount());

        AdConfig.ttNativeBannerId = id;
        // The error came at 5 s, so the retry lands at 15 s and not before 14.9 s.
        runFor(9900);
        assertEquals(0, banner.getChildCount());
        runFor(100);
        assertEquals(2, banner.getChildCount());
    }

    @Test
    public void interstitialShowsCentredWithCloseAndCloseEmptiesIt() {
        new TTNativeInsertAd(channel).show();
        // Within 1.5 s the interstitial sits in a centred window with the ad and a close view.
        runFor(1500);
        ViewGroup inter = adWindow(Gravity.CENTER);
        assertEquals(2, inter.getChildCount());

        inter.getChildAt(1).performClick();
        assertEquals(0, inter.getChildCount());
    }

    @Test
    public void interstitialShowAdShowsTheLoadedAdThroughTheSdkAndNothingBeforeALoad() {
        TTNativeInsertAd insertAd = new TTNativeInsertAd(channel);
        // Before any load, post_show_ad_delay shows no dialog; after a load it shows the ad in the
        // SDK's dialog.
        insertAd.post_show_ad_delay(0);
        runFor(0);
        assertNull(ShadowDialog.getLatestDialog());

        insertAd.show();
        runFor(1500);
        insertAd.post_show_ad_delay(0);
        runFor(0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rewardReportsItsEventsToARewardHandlerAndLoadsAgainAfterClose() {
        TTRewardAd rewardAd = new TTRewardAd(channel);
        Events events = new Events();
        // load reports its result through the handler passed here, once the looper runs.
        rewardAd.load(events);
        runFor(0);
        assertEquals(Arrays.asList("load"), events.seen);

        // Two showAd calls made before the looper runs give a single show sequence, followed by a
        // load from the reload that comes after close.
        rewardAd.showAd(events, "tt");
        rewardAd.showAd(events, "tt");
        runFor(0);
        assertEquals(Arrays.asList("load", "show", "complete", "close", "load"), events.seen);
    }

    @Test
    public void rewardReportsItsEventsToAnInterHandler() {
        TTRewardAd rewardAd = new TTRewardAd(channel);
        InterEvents events = new InterEvents();
        rewardAd.load(events);
        runFor(0);
        rewardAd.showAd(events, "tt");
        runFor(0);
        // Reward events map onto the interstitial handler, and completion becomes onInterExpanded.
        assertEquals(Arrays.asList("load", "show", "expanded", "close", "load"), events.seen);
    }

    @Test
    public void rewardShowBeforeALoadReachesNoHandlerAndALoadErrorIsReported() {
        TTRewardAd rewardAd = new TTRewardAd(channel);
        Events events = new Events();
        // This showAd comes before any load and adds no event. With an empty id the load then
        // reports error, and the show after it adds nothing either.
        rewardAd.showAd(events, "tt");
        AdConfig.ttRewardId = "";
        rewardAd.load(events);
        runFor(0);
        rewardAd.showAd(events, "tt");
        runFor(0);
        assertEquals(Arrays.asList("error"), events.seen);
    }

    @Test
    public void adManagerKeepsIdsAndListenersByKeyAndALaterListenerReplaces() {
        // Each test uses its own keys, so entries one test leaves in the shared AdManager are not
        // read by another.
        AdManager manager = AdManager.getInstance();
        Object first = new Object();
        Object later = new Object();
        manager.addAdId("ids", "placement-1");
        manager.addListener("ids", first);
        // A second addListener under the same key replaces the first. Each add method fills its
        // own map, and getInitListeners reads what addCallbackListener stored.
        manager.addListener("ids", later);
        manager.addInterListener("ids", first);
        manager.addCallbackListener("ids", first);
        manager.addLoadListener("ids", first);
        manager.addShowListener("ids", first);

        assertEquals("placement-1", manager.getAdId("ids"));
        assertSame(later, manager.getListener("ids"));
        assertSame(first, manager.getInterListener("ids"));
        assertSame(first, manager.getInitListeners("ids"));
        assertSame(first, manager.getLoadListeners("ids"));
        assertSame(first, manager.getShowListeners("ids"));
        // An unknown key gives null.
        assertNull(manager.getListener("unknown"));
    }

    @Test
    public void facebookInterstitialLoadsAndShowsToTheHandlerUnderItsKey() {
        AdManager manager = AdManager.getInstance();
        InterEvents replaced = new InterEvents();
        InterEvents events = new InterEvents();
        manager.addAdId("fb-inter", "placement-inter");
        manager.addInterListener("fb-inter", replaced);
        manager.loadInterAd("fb-inter");
        // The handler is swapped after load but before the looper delivers the load event. All
        // events then reach only the new handler, because the lookup happens when each event
        // fires.
        manager.addInterListener("fb-inter", events);
        // Readiness turns true only once the looper has delivered the load.
        assertFalse(manager.isInterReady("fb-inter"));
        runFor(0);
        assertTrue(manager.isInterReady("fb-inter"));

        manager.showInterAd("fb-inter");
        runFor(0);
        assertEquals(Arrays.asList("load", "show", "expanded", "close"), events.seen);
        assertTrue(replaced.seen.isEmpty());
        // Once the ad has been shown and closed, it is no longer ready.
        assertFalse(manager.isInterReady("fb-inter"));
    }

    @Test
    public void facebookRewardLoadsAndShowsToTheHandlerUnderItsKey() {
        AdManager manager = AdManager.getInstance();
        Events events = new Events();
        manager.addAdId("fb-reward", "placement-reward");
        // The handler is registered with addListener, the map FacebookReward reads, and not with
        // addInterListener.
        manager.addListener("fb-reward", events);
        manager.loadReward("fb-reward");
        runFor(0);
        assertTrue(manager.isRewardReady("fb-reward"));

        manager.showReward("fb-reward");
        runFor(0);
        assertEquals(Arrays.asList("load", "show", "complete", "close"), events.seen);
    }

    @Test
    public void facebookAdsWithoutALoadAreNotReadyAndShowNothing() {
        AdManager manager = AdManager.getInstance();
        Events events = new Events();
        InterEvents interEvents = new InterEvents();
        manager.addListener("fb-none", events);
        manager.addInterListener("fb-none", interEvents);

        // A key with listeners but no ad id and no load is not ready for either kind of ad, and
        // showing it sends no event.
        assertFalse(manager.isInterReady("fb-none"));
        assertFalse(manager.isRewardReady("fb-none"));
        manager.showInterAd("fb-none");
        manager.showReward("fb-none");
        runFor(0);
        assertTrue(events.seen.isEmpty());
        assertTrue(interEvents.seen.isEmpty());
    }
}
