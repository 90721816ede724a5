/*
 * Runs the app from start to finish under Robolectric and prints the SDK's log lines to standard
 * output. run starts the launcher activity and steps the clock in 100 ms slices until the splash
 * starts its next activity or 10 s pass. It then starts that activity from the same intent and
 * keeps stepping for 75 s.
 */
package com.priverex.ossdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (see README), not a test: starts the app as Android would, from its launcher
 * activity, follows the hand-over to game_main, and prints the SDK's log lines. Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The class to build comes from the intent's component name, so the activity the splash
        // chose is the one that gets started.
        Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("== start " + activity.getName());
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private static void runFor(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                // Only these three tags are printed.
                if (item.tag.equals("ossdk") || item.tag.equals("ExpressView") || item.tag.equals("ydgame")) {
                    System.out.println(item.tag + ": " + item.msg);
                }
            }
            // The log is cleared after each slice, so each line is printed once.
            ShadowLog.clear();
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + app.getClass().getName());
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent next = null;
        // 100 tries of 100 ms limit the wait for the hand-over to 10 s.
        for (int i = 0; i < 100 && next == null; i++) {
            runFor(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        start(next);
        runFor(75000);
        System.out.println("== done");
    }
}
