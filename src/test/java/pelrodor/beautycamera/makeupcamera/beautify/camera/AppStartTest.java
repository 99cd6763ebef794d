/*
 * Checks how the app starts under Robolectric. The splash waits six seconds and opens the main
 * screen, or shows a filled interstitial whose close does the same. The main screen's start button
 * opens the home screen and back finishes it, and the application sets up analytics. Ad fills are
 * faked through the static AdRequest.fills map. Tests may set entries in it, and it is cleared
 * after every test so a fill never leaks into the next one.
 */
package pelrodor.beautycamera.makeupcamera.beautify.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ads.AdRequest;
import pelrodor.beautycamera.makeupcamera.beautify.camera.Appdata.Activity.MainActivity;
import pelrodor.beautycamera.makeupcamera.beautify.camera.Appdata.Activity.Second_Main_Activity;
import pelrodor.beautycamera.makeupcamera.beautify.camera.Appdata.Activity.Splash_activity;
import pelrodor.beautycamera.makeupcamera.beautify.camera.Appdata.Appclass.AnalyticsApplication;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @After
    public void clearFills() {
        AdRequest.fills.clear();
    }

    @Test
    public void splashWithoutAdOpensMainAfterSixSeconds() {
        Splash_activity splash = Robolectric.buildActivity(Splash_activity.class).setup().get();
        // Checking at 5.9 seconds and again at 6.1 seconds brackets the six-second delay: nothing
        // may start before it, and the main screen must have started by just after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashShowsFilledAdAndItsCloseOpensMain() {
        AdRequest.fills.put("interstitial-full-screen", true);
        Splash_activity splash = Robolectric.buildActivity(Splash_activity.class).setup().get();
        // With a fill present, the interstitial is already loaded right after setup, before any
        // looper time passes.
        assertTrue(splash.interstitialAd.isLoaded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The ad was shown (and, with nothing to display, closed): its listener opened the main screen.
        assertFalse(splash.interstitialAd.isLoaded());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A second read is null, which proves the main screen was started only once.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainStartOpensHomeAndBackLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_main_start).performClick();
        assertEquals(Second_Main_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Back is checked on a fresh MainActivity, so its finishing state comes only from
        // onBackPressed and not from the earlier click.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void applicationSetsUpAnalyticsAndBuildsTrackerFromConfig() {
        AnalyticsApplication app = (AnalyticsApplication) RuntimeEnvironment.getApplication();
        assertTrue(AnalyticsApplication.analytics != null);
        // The static tracker is cleared first, so the values checked come from getTracker in this
        // test rather than from a tracker left by another test.
        AnalyticsApplication.tracker = null;
        assertEquals("UA-00000000-0", app.getTracker().settings.get("ga_trackingId"));
        // Settings hold strings, so the session timeout is compared as "300", not as a number.
        assertEquals("300", app.getTracker().settings.get("ga_sessionTimeout"));
    }
}
