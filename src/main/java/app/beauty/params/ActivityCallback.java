/*
 * Ad callback that, whenever an ad is closed, asks Act_Option to load the next interstitial for
 * the held activity; the other ad events do nothing.
 */
package app.beauty.params;

import adcallback.AdCallback;

import com.beltavex.name.accessories.Act_Option;

public class ActivityCallback extends AdCallback {
    public final Act_Option activity;

    public ActivityCallback(Act_Option activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed()
    {
        Act_Option.loadInterstitial(activity);
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdOpened() {

    }
}
