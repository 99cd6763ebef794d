/*
 * Ties the crop screen's interstitial to the rest of the flow, acting only when the ad is closed.
 * It reaches into the activity's ad object, handler and showAdRunnable, so the activity must have
 * created these before the ad can be dismissed. Every other ad event is ignored.
 */
package ads;

import com.beltavex.name.Crop.CropActivity;
import com.beltavex.name.accessories.Act_Option;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

/**
 * The crop screen's interstitial listener, modelled on InterstitialAdHandler.
 */
public class InterstitialAdListener2 implements InterstitialAdListener {
    public final CropActivity activity;

    public InterstitialAdListener2(CropActivity activity) {
        this.activity = activity;
    }

    public void onAdLoaded(Ad ad) {
    }

    public void onInterstitialDisplayed(Ad ad) {
    }

    /**
     * On close, clear the crop flag so no other ad follows, request the next ad, and drop any
     * pending showAdRunnable.
     */
    public void onInterstitialDismissed(Ad ad) {
        Act_Option.cropRequested = false;
        this.activity.interstitialAd.loadAd();
        this.activity.handler.removeCallbacks(this.activity.showAdRunnable);
    }

    public void onError(Ad ad, AdError adError) {
    }

    public void onAdClicked(Ad ad) {
    }

    public void onLoggingImpression(Ad ad) {
    }
}
