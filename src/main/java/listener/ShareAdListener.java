/*
 * Only dismissal does anything; load, display, error, click and impression events are ignored.
 */
package listener;

import com.beltavex.name.Filter.FilterActivity;
import com.beltavex.name.Share.ShareActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

/**
 * The share screen's interstitial listener, modelled on InterstitialAdHandler.
 */
public class ShareAdListener implements InterstitialAdListener {
    /**
     * The share screen whose interstitialAd, handler and adRunnable the dismissal uses.
     */
    public final ShareActivity activity;

    public ShareAdListener(ShareActivity activity) {
        this.activity = activity;
    }

    public void onAdLoaded(Ad ad) {
    }

    public void onInterstitialDisplayed(Ad ad) {
    }

    /**
     * On close, clear the saved flag so no other ad follows, request the next ad, and drop any
     * pending adRunnable.
     */
    public void onInterstitialDismissed(Ad ad) {
        FilterActivity.imageSaved = false;
        // The same InterstitialAd object is loaded again, ready for the next show.
        this.activity.interstitialAd.loadAd();
        // removeCallbacks drops only posts of this exact adRunnable on this handler; other work
        // queued on the handler stays.
        this.activity.handler.removeCallbacks(this.activity.adRunnable);
    }

    public void onError(Ad ad, AdError adError) {
    }

    public void onAdClicked(Ad ad) {
    }

    public void onLoggingImpression(Ad ad) {
    }
}
