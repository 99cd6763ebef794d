/*
 * Listener for a Facebook interstitial shown from Act_Option. Only the dismiss event does any
 * work; every other callback is empty.
 */
package app.beauty.params;

import com.beltavex.name.accessories.Act_Option;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import pelrodor.beautycamera.makeupcamera.beautify.camera.Appdata.Activity.Second_Main_Activity;

public class InterstitialAdHandler implements InterstitialAdListener {
    public final Act_Option activity;

    public void onAdLoaded(Ad ad) {
    }

    public InterstitialAdHandler(Act_Option activity) {
        this.activity = activity;
    }

    public void onInterstitialDisplayed(Ad ad) {
    }

    /**
     * Clears the shared start flag on Second_Main_Activity and reloads the same interstitial so it
     * can be shown again. It then cancels any pending interstitialRunnable on the activity's
     * handler so that runnable no longer fires.
     */
    public void onInterstitialDismissed(Ad ad) {
        Second_Main_Activity.startClicked = false;
        this.activity.facebookInterstitial.loadAd();
        this.activity.handler.removeCallbacks(this.activity.interstitialRunnable);
    }

    public void onError(Ad ad, AdError adError) {
    }

    public void onAdClicked(Ad ad) {
    }

    public void onLoggingImpression(Ad ad) {
    }
}
