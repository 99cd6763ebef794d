/*
 * Keeps an interstitial coming on the home screen: each close asks Second_Main_Activity for a
 * fresh ad, so a new request follows every dismissal.
 */
package callbacks;

import adcallback.AdCallback;

import pelrodor.beautycamera.makeupcamera.beautify.camera.Appdata.Activity.Second_Main_Activity;

public class InterstitialListener extends AdCallback {
    public final Second_Main_Activity activity;

    public InterstitialListener(Second_Main_Activity activity) {
        this.activity = activity;
    }

    /**
     * Requests the next interstitial as soon as this one closes.
     */
    @Override
    public void onAdClosed() {
        Second_Main_Activity.requestInterstitial(activity);
    }
}
