/*
 * Shows a home screen with start, more and rate buttons, a native ad and a horizontal list of apps
 * read from saved JSON. onCreate sets up the interstitial and native ads, wires the buttons, then
 * calls checkFetchInterval. That method compares the saved fetch time with now and either fills
 * the list through loadAppList or starts a DataLoader thread. loadAppList rebuilds three static
 * lists in step from the saved JSON and hands them to AppListAdapter. Network checks decide
 * whether ads load and whether outside links open.
 */
package pelrodor.beautycamera.makeupcamera.beautify.camera.Appdata.Activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.name.accessories.Act_Option;
import com.facebook.ads.NativeAd;

import base.BaseActivity;

import callbacks.DataLoader;
import callbacks.InterstitialListener;
import callbacks.NativeAdListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import storage.PrefManager;

import pelrodor.beautycamera.makeupcamera.beautify.camera.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ads.AdRequest;
import ads.InterstitialAd2;

import adapters.AppListAdapter;

public class Second_Main_Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Parallel lists: index i in iconUrls, names and links comes from the same JSON entry, so they
     * must change together. Being static, they outlive this activity and are shared by every
     * instance of it.
     */
    public static ArrayList<String> iconUrls = new ArrayList<>();
    public static ArrayList<String> names = new ArrayList<>();
    public static ArrayList<String> links = new ArrayList<>();
    /**
     * Static flag set to true when the start button is tapped; nothing in this class sets it back.
     */
    public static boolean startClicked = false;
    public LinearLayout adContainer;
    public NativeAd nativeAd;
    public InterstitialAd2 interstitialAd;
    public PrefManager prefs;
    public RecyclerView appList;
    public ImageView moreButton;
    public ImageView rateButton;
    public ImageView startButton;
    /**
     * Whole hours between the saved fetch time and now, truncated toward zero; checkFetchInterval
     * sets it, and it becomes 0 when parsing fails.
     */
    public int hoursSinceFetch = 0;
    /**
     * Millisecond gap behind hoursSinceFetch; it keeps its previous value when parsing fails.
     */
    public long timeDiff = 0;

    /**
     * @brief Load a new interstitial ad for the given activity
     */
    public static void requestInterstitial(Second_Main_Activity activity) {
        InterstitialAd2 interstitial = activity.interstitialAd;
        AdRequest request = new AdRequest.Builder().build();
        interstitial.ad.loadAd(request.requestData);
    }

    public final void loadAppList() {
        // TextUtils.isEmpty is true for null and for an empty string, and either one sends control
        // to the else branch, which starts a DataLoader thread instead.
        String string = this.prefs.getString("splash1_json");
        if (!TextUtils.isEmpty(string)) {
            try {
                // Expects an object whose data member is an array of objects, each holding name,
                // link and icon strings. A missing key makes getString throw JSONException, which
                // skips the adapter step and leaves the lists with only the entries read so far.
                JSONArray jSONArray = new JSONObject(string).getJSONArray("data");
                // Clearing first keeps repeated runs from piling up duplicate entries.
                Second_Main_Activity.iconUrls.clear();
                Second_Main_Activity.names.clear();
                Second_Main_Activity.links.clear();
                for (int photo = 0; photo < jSONArray.length(); photo++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(photo);
                    String name = jSONObject.getString("name");
                    String link = jSONObject.getString("link");
                    String icon = jSONObject.getString("icon");
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("photo_url -");
                    stringBuilder.append(name);
                    System.out.println(stringBuilder.toString());
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("photo_url -");
                    stringBuilder.append(link);
                    System.out.println(stringBuilder.toString());
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("photo_url -");
                    stringBuilder.append(icon);
                    System.out.println(stringBuilder.toString());
                    Second_Main_Activity.iconUrls.add(icon);
                    Second_Main_Activity.names.add(name);
                    Second_Main_Activity.links.add(link);
                }
                final AppListAdapter appListAdapter = new AppListAdapter(this, Second_Main_Activity.links, Second_Main_Activity.iconUrls, Second_Main_Activity.names);
                // runOnUiThread runs the task at once on the UI thread and posts it otherwise, so
                // setAdapter always happens on the UI thread whichever thread calls this method.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Second_Main_Activity.this.appList.setAdapter(appListAdapter);
                    }
                });
                // Reposts itself on the list every delay milliseconds while the screen is open
                new Runnable() {
                    public int delay = 4000;

                    @Override
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    public void run() {
                        // The first run happens at once; each later run repeats 4000 ms after the
                        // previous one, until the screen finishes.
                        if (!Second_Main_Activity.this.isFinishing()) {
                            Second_Main_Activity.this.appList.postDelayed(this, (long) this.delay);
                        }
                    }
                }.run();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            new Thread(new DataLoader(this)).start();
        }
    }

    @Override
    public void onBackPressed() {
        BackPressHandler.handle();
        // Going back opens MainActivity, and finish removes this screen, so pressing back from
        // there does not return here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sec_main);
        // The interstitial gets its unit id and listener before requestInterstitial, which reads
        // this.interstitialAd and loads into it.
        this.interstitialAd = new InterstitialAd2(this);
        this.interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        this.interstitialAd.setListener(new InterstitialListener(this));
        requestInterstitial(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // prefs must be set before checkFetchInterval at the end, which reads the saved fetch time
        // through it.
        this.prefs = PrefManager.getInstance(this);
        if (isNetworkAvailable()) {
            // adContainer is looked up only when a network is present, so it stays null offline.
            this.adContainer = (LinearLayout) findViewById(R.id.native_ad_container);
            if (isNetworkAvailable()) {
                this.adContainer.setVisibility(View.VISIBLE);
                this.nativeAd = new NativeAd(this, getResources().getString(R.string.native_fb));
                this.nativeAd.setAdListener(new NativeAdListener(this));
                this.nativeAd.loadAd();
            } else {
                this.adContainer.setVisibility(View.GONE);
            }
        }
        this.startButton = findViewById(R.id.btn_start);
        this.startButton.setOnClickListener(this);
        this.moreButton = findViewById(R.id.btn_more);
        this.moreButton.setOnClickListener(this);
        this.rateButton = findViewById(R.id.btn_rate);
        this.rateButton.setOnClickListener(this);
        this.appList = findViewById(R.id.app_list);
        // Span count 1 with horizontal orientation lays the items out in a single row that scrolls
        // sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false);
        this.appList.setLayoutManager(gridLayoutManager);
        // Called last because it needs both appList and prefs to be set.
        checkFetchInterval();
    }

    /**
     * @brief Load the app list from the saved string, or start the data loader when the saved data is 6 hours old or more
     */
    public final void checkFetchInterval() {
        Date currentDate, beforeDate;
        Calendar c = Calendar.getInstance();
        // The pattern keeps whole seconds only, and it must match the one in saveFetchTime so the
        // stored string parses back.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String todayDate = df.format(c.getTime());
        String beforeDateString = this.prefs.getString("time_of_get_app_splash");
        try {
            // Formatting and then parsing the current time drops its milliseconds, so both dates
            // have the same precision.
            currentDate = df.parse(todayDate);
            beforeDate = df.parse(beforeDateString);
            timeDiff = currentDate.getTime() - beforeDate.getTime();
            // Example: a save 7 h 30 min ago gives 27,000,000 / 3,600,000 = 7, which triggers a
            // reload; a save 5 h 59 min ago gives 5, so the saved list is used.
            hoursSinceFetch = (int) (timeDiff / (60 * 60 * 1000));
        } catch (Exception e) {
            e.printStackTrace();
            hoursSinceFetch = 0;
        }
        // Offline, the saved list is always used. A saved time at least an hour in the future
        // gives a negative count, and when online that also starts a reload.
        if ((hoursSinceFetch >= 0 && hoursSinceFetch < 6) || !isNetworkAvailable()) {
            loadAppList();
        } else {
            new Thread(new DataLoader(this)).start();
        }
    }

    /**
     * @brief Save the current time as the last app list update time
     */
    public void saveFetchTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String todayDate = df.format(c.getTime());
        // Stored under the same key that checkFetchInterval reads.
        this.prefs.putString("time_of_get_app_splash", todayDate);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Only the three button ids are handled; any other view falls to default and nothing
        // happens.
        switch (view.getId()) {
            case R.id.btn_more:
                if (isNetworkAvailable()) {
                    // Opens the store page through an ACTION_VIEW intent; when offline, a toast is
                    // shown instead.
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
                    startActivity(intent);
                    return;
                }
                Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                return;
            case R.id.btn_rate:
                if (isNetworkAvailable()) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"));
                    startActivity(intent);
                    return;
                }
                Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                return;
            case R.id.btn_start:
                startClicked = true;
                intent =new Intent(this, Act_Option.class);
                startActivity(intent);
                return;
            default:
                return;
        }
    }

    public boolean isNetworkAvailable() {
        // The string is the value of Context.CONNECTIVITY_SERVICE. No active network gives null
        // and counts as unavailable, while a network that is still connecting counts as available.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
