/*
 * Robolectric tests for the app start and its two splash screens. The tests advance the main
 * looper's clock with runFor. They check the hand-over by reading the next activity the splash
 * started, which must be the game activity, and by checking that the splash is finishing. Several
 * tests empty an ad id in AdConfig so that the load fails, and then expect the splash to hand over
 * anyway.
 */
package com.priverex.ossdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.priverex.ossdk.ad.AdConfig;
import com.priverex.ossdk.ad.tt.TTAdManagerHolder;
import com.priverex.ossdk.ad.tt.TTSplashAdActivity;
import com.priverex.ossdk.utils.IdentifierGetter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 1 to 3: the start, the native splash and the splash ad. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private static void runFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void assertHandedOver(Activity splash) {
        // getNextStartedActivity removes the intent it returns, so an assertNotHandedOver after an
        // assertHandedOver checks that the game was not started a second time.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.priverex.ossdk.example.GameActivity", next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static void assertNotHandedOver(Activity splash) {
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private static View view(Activity activity, String id) {
        // Views are found by id name, because the SDK looks up its resources by name at run time.
        return activity.findViewById(IdentifierGetter.getIDIndentifier(activity, id));
    }

    @Test
    public void startReadsTheIdsAndInitialisesTheSdk() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof OssdkApplication);
        // These are the ids the application read in onCreate through AdConfig.initConfig.
        assertEquals("5000000", AdConfig.ttAppId);
        assertEquals("887000005", AdConfig.ttNativeSplashId);
        assertEquals("945000006", AdConfig.ttNativeBannerId);
    }

    @Test
    public void idlineMissingAKeyKeepsTheFieldsAfterIt() throws Exception {
        // Builds an apk-shaped zip that holds only assets/idline.json and serves it through a new
        // AssetManager, so initConfig reads this file and not the app's own.
        File apk = File.createTempFile("idline", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/idline.json"));
            // The JSON has gameId, ad233_app_key and tt_app_id, but no key for the 233 reward id.
            zip.write("{\"gameId\": \"other\", \"ad233_app_key\": \"other-key\", \"tt_app_id\": \"1\"}".getBytes());
        }
        AssetManager assets = AssetManager.class.newInstance();
        assets.addAssetPath(apk.getPath());
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };

        AdConfig.initConfig(context);

        // The first two keys are taken from the file. From the missing reward key on, nothing is
        // read, so ad233RewardId keeps its earlier value, and so does ttAppId, although the file
        // holds "1" for it.
        assertEquals("other", AdConfig.gameId);
        assertEquals("other-key", AdConfig.ad233AppKey);
        assertEquals("demo-233-reward", AdConfig.ad233RewardId);
        assertEquals("5000000", AdConfig.ttAppId);
    }

    @Test
    public void nativeSplashShowsTheAdAndHandsOverWhenTheCountdownEnds() {
        TTNativeSplashActivity splash = Robolectric.buildActivity(TTNativeSplashActivity.class).setup().get();
        // Within the first second the ad is loaded and its countdown is started.
        runFor(1000);

        assertEquals(1, ((ViewGroup) view(splash, "tt_native_splash_ad_fl")).getChildCount());
        assertEquals(View.VISIBLE, view(splash, "yd_countDownView").getVisibility());
        // At 5 s the five-second countdown, which began after time zero, has not ended; by 6.5 s
        // it has, and the game has been started.
        runFor(4000);
        assertNotHandedOver(splash);
        runFor(1500);
        assertHandedOver(splash);
    }

    @Test
    public void nativeSplashHandsOverOnATapBeforeTheCountdownEnds() {
        TTNativeSplashActivity splash = Robolectric.buildActivity(TTNativeSplashActivity.class).setup().get();
        runFor(1000);

        view(splash, "yd_countDownView").performClick();
        // runFor(0) runs the work the tap posted. The 5 s that follow check that the countdown,
        // still pending, does not start the game again.
        runFor(0);
        assertHandedOver(splash);
        runFor(5000);
        assertNotHandedOver(splash);
    }

    @Test
    public void nativeSplashLeftWithBackHandsOverNothingLater() {
        // An empty splash id makes the load fail. The test then leaves with back and destroys the
        // activity before any delayed hand-over can run.
        AdConfig.ttNativeSplashId = "";
        ActivityController<TTNativeSplashActivity> controller = Robolectric.buildActivity(TTNativeSplashActivity.class).setup();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // 6 s is longer than the five-second countdown, and nothing may start the game from the
        // destroyed activity.
        runFor(6000);
        assertNotHandedOver(controller.get());
    }

    @Test
    public void nativeSplashHandsOverAfterALoadError() {
        // With an empty id the load fails, and the splash hands over within a second instead of
        // waiting for a countdown.
        AdConfig.ttNativeSplashId = "";
        TTNativeSplashActivity splash = Robolectric.buildActivity(TTNativeSplashActivity.class).setup().get();
        runFor(1000);

        assertHandedOver(splash);
    }

    @Test
    public void splashAdShowsAndHandsOverOnSkip() {
        TTSplashAdActivity splash = Robolectric.buildActivity(TTSplashAdActivity.class).setup().get();
        runFor(0);
        ViewGroup container = (ViewGroup) view(splash, "splash_container");
        assertEquals(1, container.getChildCount());
        assertNotHandedOver(splash);

        // Clicking the ad view that the SDK put into the container counts as a skip.
        container.getChildAt(0).performClick();
        assertHandedOver(splash);
    }

    @Test
    public void splashAdHandsOverAtTimeOver() {
        TTSplashAdActivity splash = Robolectric.buildActivity(TTSplashAdActivity.class).setup().get();
        // Time-over falls between 2 s and 3 s after setup.
        runFor(2000);
        assertNotHandedOver(splash);
        runFor(1000);
        assertHandedOver(splash);
    }

    @Test
    public void splashAdHandsOverOnALoadError() {
        // Initialises the SDK again with an empty app id, so the splash load fails.
        AdConfig.ttAppId = "";
        TTAdManagerHolder.init(RuntimeEnvironment.getApplication());
        TTSplashAdActivity splash = Robolectric.buildActivity(TTSplashAdActivity.class).setup().get();
        runFor(0);

        assertHandedOver(splash);
    }

    @Test
    public void splashAdLeavesOnResumeAfterAStop() {
        ActivityController<TTSplashAdActivity> controller = Robolectric.buildActivity(TTSplashAdActivity.class).setup();
        // A stop alone leaves the splash in place; the hand-over comes when the activity is
        // resumed after the stop.
        controller.pause().stop();
        assertNotHandedOver(controller.get());

        controller.restart().start().resume();
        assertHandedOver(controller.get());
    }
}
