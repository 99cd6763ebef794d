/*
 * Shows a splash screen while an interstitial ad loads, then moves on after 6000 ms. onCreate
 * registers a test device, builds the interstitial with SplashAdListener and requests it, then
 * posts a delayed task. If the ad has loaded by then, it is shown and this class starts nothing
 * more. Otherwise MainActivity starts and the splash finishes.
 */
package pelrodor.beautycamera.makeupcamera.beautify.camera.Appdata.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.facebook.ads.AdSettings;

import base.BaseActivity;

import callbacks.SplashAdListener;

import pelrodor.beautycamera.makeupcamera.beautify.camera.R;

import ads.AdRequest;
import ads.InterstitialAd2;

public class Splash_activity extends BaseActivity {

    public InterstitialAd2 interstitialAd;

    /**
     * @brief Load a new interstitial ad for the given activity
     */
    public static void loadInterstitial(Splash_activity splashActivity) {
        InterstitialAd2 interstitial = splashActivity.interstitialAd;
        AdRequest request = new AdRequest.Builder().build();
        interstitial.ad.loadAd(request.requestData);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        // Registers the id from the test_device string resource with the ads SDK as a test device.
        AdSettings.addTestDevice(getResources().getString(R.string.test_device));
        this.interstitialAd = new InterstitialAd2(this);
        this.interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        this.interstitialAd.setListener(new SplashAdListener(this));
        loadInterstitial(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A Handler built with no arguments uses the looper of the calling thread, here the main
        // thread, so the task runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nothing opens once the user has left the splash.
                if (Splash_activity.this.isFinishing()) {
                    return;
                }
                // When the ad is shown, the method returns without starting MainActivity or
                // finishing, so the splash stays open.
                if (Splash_activity.this.interstitialAd.isLoaded()) {
                    if (Splash_activity.this.interstitialAd != null && Splash_activity.this.interstitialAd.isLoaded()) {
                        Splash_activity.this.interstitialAd.ad.show();
                        return;
                    }
                    return;
                }
                startActivity(new Intent(Splash_activity.this, MainActivity.class));
                Splash_activity.this.finish();
            }
        }, 6000);
    }
}
