/*
 * Covers the home screen: its start, more and rate buttons, its list of other apps, and its ads.
 * The app list is a JSON document kept in preferences under splash1_json, with its save time under
 * time_of_get_app_splash. Tests either plant that pair with saveList or serve a list from the
 * local server, then check when the screen reuses the saved copy, downloads a new one, or leaves
 * the list alone. names, startClicked and the request counter are static and outlive each
 * activity, so tests reset them or account for them. tearDown clears ad fills and stops any server
 * so the fixed port is free again.
 */
package pelrodor.beautycamera.makeupcamera.beautify.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.beltavex.name.accessories.Act_Option;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import ads.AdRequest;
import pelrodor.beautycamera.makeupcamera.beautify.camera.Appdata.Activity.MainActivity;
import pelrodor.beautycamera.makeupcamera.beautify.camera.Appdata.Activity.Second_Main_Activity;
import storage.PrefManager;
import testsupport.TestPictures;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * A one-item saved list whose icon address is on the local machine and is not served by any
     * test.
     */
    static final String SAVED = "{\"data\":[{\"name\":\"Saved App\",\"link\":\"https://example.com/saved\",\"icon\":\"http://localhost:1/none.png\"}]}";
    /**
     * Set only by tests that serve the list; tearDown checks it for null before stopping it.
     */
    HttpServer server;

    @After
    public void tearDown() {
        AdRequest.fills.clear();
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Writes the list with a save time ageMillis in the past, in dd-MM-yyyy HH:mm:ss form, so a
     * test can make the saved copy look fresh or stale; for example, 60 * 1000 makes it one minute
     * old.
     */
    void saveList(String json, long ageMillis) {
        PrefManager prefs = PrefManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString("splash1_json", json);
        prefs.putString("time_of_get_app_splash", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - ageMillis)));
    }

    Second_Main_Activity open() {
        return Robolectric.buildActivity(Second_Main_Activity.class).setup().get();
    }

    static String started(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Gives null when nothing was started, the class name for an explicit intent, or the
        // action and data for an implicit VIEW intent, so one string comparison covers every case.
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void startOpensOptionScreenAndSetsFlag() {
        Second_Main_Activity home = open();
        // startClicked is static and may hold a value from an earlier test, so it is cleared
        // before the click.
        Second_Main_Activity.startClicked = false;
        home.findViewById(R.id.btn_start).performClick();
        assertTrue(Second_Main_Activity.startClicked);
        assertEquals(Act_Option.class.getName(), started(home));
    }

    @Test
    public void moreAndRateOpenStorePagesWhenOnline() {
        Second_Main_Activity home = open();
        home.findViewById(R.id.btn_more).performClick();
        assertEquals("android.intent.action.VIEW https://play.google.com/store/apps/developer?id=Example+Studio", started(home));
        home.findViewById(R.id.btn_rate).performClick();
        assertEquals("android.intent.action.VIEW https://play.google.com/store/apps/details?id=com.example.app", started(home));
    }

    @Test
    public void moreAndRateOfflineOnlySayNoInternet() {
        Second_Main_Activity home = open();
        // Removing the active network makes the screen offline; both buttons then only show the
        // toast and start nothing.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.findViewById(R.id.btn_more).performClick();
        home.findViewById(R.id.btn_rate).performClick();
        assertNull(started(home));
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freshSavedListFillsTheAppListAndAnItemOpensItsLink() throws Exception {
        saveList(SAVED, 60 * 1000);
        Second_Main_Activity home = open();
        // The list is filled by work posted to the main looper, so await idles until the single
        // saved item appears.
        assertTrue(TestPictures.await(() -> home.appList.getChildCount() == 1));
        assertEquals("Saved App", ((TextView) home.appList.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
        home.appList.getChildAt(0).performClick();
        assertEquals("android.intent.action.VIEW https://example.com/saved", started(home));
        home.onBackPressed();
        // After back, four seconds of looper time must leave no task scheduled, so leaving the
        // screen keeps no delayed work pending.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
    }

    @Test
    public void withNoSavedListTheListIsDownloadedSavedAndShown() throws Exception {
        server = TestPictures.serveAppList(200);
        Second_Main_Activity home = open();
        // With nothing saved, the list is fetched from the server; the stub holds two apps, and
        // both must reach the adapter and the static names.
        assertTrue(TestPictures.await(() -> home.appList.getAdapter() != null && home.appList.getAdapter().getItemCount() == 2));
        assertEquals(Arrays.asList("Photo Frames", "Collage Maker"), Second_Main_Activity.names);
        // The download is saved as text and time, so a later open can reuse it.
        assertTrue(home.prefs.getString("splash1_json").contains("Collage Maker"));
        assertTrue(home.prefs.getString("time_of_get_app_splash").length() > 0);
    }

    @Test
    public void savedListIsRefreshedFromSixHoursOnlyAndKeptOffline() throws Exception {
        server = TestPictures.serveAppList(200);
        // At six hours less one minute old, the saved list is reused and the server receives no
        // request.
        saveList(SAVED, 6 * 3600 * 1000L - 60 * 1000);
        open();
        assertTrue(TestPictures.await(() -> Second_Main_Activity.names.equals(Arrays.asList("Saved App"))));
        assertEquals(0, TestPictures.requests.get());

        // One second past six hours the list is stale, but with no network the saved list is still
        // shown and no request is made; the screen also creates no ad container while offline.
        saveList(SAVED, 6 * 3600 * 1000L + 1000);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Second_Main_Activity offline = open();
        assertEquals(null, offline.adContainer);
        assertTrue(TestPictures.await(() -> Second_Main_Activity.names.equals(Arrays.asList("Saved App"))));
        assertEquals(0, TestPictures.requests.get());

        // Putting back the saved network info brings the screen online, so the stale list is
        // replaced by the two downloaded apps with exactly one request.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        open();
        assertTrue(TestPictures.await(() -> Second_Main_Activity.names.size() == 2));
        assertEquals(1, TestPictures.requests.get());
    }

    @Test
    public void malformedSavedListsLeaveTheListsAsTheyWere() {
        // names is seeded so the test can see whether a bad list changes it.
        Second_Main_Activity.names.clear();
        Second_Main_Activity.names.add("Before");
        // A document without a data array changes neither names nor the adapter.
        saveList("{\"apps\":[]}", 1000);
        Second_Main_Activity home = open();
        assertEquals(Arrays.asList("Before"), Second_Main_Activity.names);
        assertNull(home.appList.getAdapter());

        // The second entry has no icon: names then holds only A, the entry read before it, and no
        // adapter is set.
        saveList("{\"data\":[{\"name\":\"A\",\"link\":\"l\",\"icon\":\"i\"},{\"name\":\"B\",\"link\":\"l\"}]}", 1000);
        home = open();
        // Running any posted work first means an adapter set late would still be caught.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("A"), Second_Main_Activity.names);
        assertNull(home.appList.getAdapter());
    }

    @Test
    public void failedDownloadShowsNothingAndIsNotRetried() throws Exception {
        server = TestPictures.serveAppList(500);
        Second_Main_Activity home = open();
        assertTrue(TestPictures.await(() -> TestPictures.requests.get() == 1));
        // The sleep and idle give a retry time to happen; the count must stay at one, and nothing
        // is saved or shown.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, TestPictures.requests.get());
        assertEquals("", home.prefs.getString("splash1_json"));
        assertNull(home.appList.getAdapter());
    }

    @Test
    public void backClearsStartFlagAndReturnsToMain() {
        Second_Main_Activity home = open();
        // The flag is set by hand so the test can see back clear it.
        Second_Main_Activity.startClicked = true;
        home.onBackPressed();
        assertEquals(false, Second_Main_Activity.startClicked);
        assertEquals(MainActivity.class.getName(), started(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void adsReloadOnCloseAndNativeAdShowsOrHides() {
        Second_Main_Activity home = open();
        // Without fills, the native ad container is hidden.
        assertEquals(View.GONE, home.adContainer.getVisibility());

        AdRequest.fills.put("interstitial-full-screen", true);
        AdRequest.fills.put("fb-native", new String[]{"Studio", "Edit photos", "Install"});
        home = open();
        assertEquals(View.VISIBLE, home.adContainer.getVisibility());
        // The second of the faked native strings ends up as the text of the container's second
        // child.
        assertEquals("Edit photos", ((TextView) home.adContainer.getChildAt(1)).getText().toString());
        // Showing the interstitial directly must leave it loaded again, which is how the test sees
        // that a closed ad is reloaded.
        home.interstitialAd.ad.show();
        assertTrue(home.interstitialAd.isLoaded());
    }
}
