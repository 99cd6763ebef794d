/*
 * Works like the home screen's listener: each interstitial close on the share screen calls
 * ShareActivity.loadInterstitialAd with that screen.
 */
package listener;

import adcallback.AdCallback;

import com.beltavex.name.Share.ShareActivity;

public class ShareAdLoadListener extends AdCallback {
    public final ShareActivity activity;

    public ShareAdLoadListener(ShareActivity activity) {
        this.activity = activity;
    }

    /**
     * Loads the next interstitial as soon as this one closes.
     */
    @Override
    public void onAdClosed() {
        ShareActivity.loadInterstitialAd(activity);
    }
}
