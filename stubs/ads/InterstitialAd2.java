package ads;

import android.content.Context;

import adcallback.AdCallback;

/**
 * Stand-in for the ad SDK's interstitial (no ad server can be reached here). A load fails with
 * no fill unless a test filled the unit in AdRequest.fills; show() opens and, with nothing to
 * display, closes the ad at once.
 */
public class InterstitialAd2 {
    public final Ad ad = new Ad();
    public String adUnitId;
    public AdCallback listener;

    public InterstitialAd2(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(AdCallback listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return ad.loaded;
    }

    public class Ad {
        public boolean loaded;

        public void loadAd(Object requestData) {
            loaded = AdRequest.fills.containsKey(adUnitId);
            if (!loaded && listener != null) {
                // 3 is the SDK's "no fill" code.
                listener.onAdFailedToLoad(3);
            }
        }

        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            if (listener != null) {
                listener.onAdOpened();
                listener.onAdClosed();
            }
        }
    }
}
