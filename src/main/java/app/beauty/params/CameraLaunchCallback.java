/*
 * Ad callback tied to one Act_Option. When the ad is closed, it first requests a new interstitial
 * and then opens Act_Camera.
 */
package app.beauty.params;

import android.content.Intent;

import adcallback.AdCallback;

import com.beltavex.name.accessories.Act_Option;
import com.beltavex.name.selfie.Act_Camera;

public class CameraLaunchCallback extends AdCallback {
    public final Act_Option activity;

    @Override
    public void onAdClosed() {
        Act_Option.loadInterstitial(activity);
        // The camera opens only after the ad has been dismissed, and the Intent is built from the
        // activity's context field.
        activity.startActivity(new Intent(activity.context, Act_Camera.class));
    }

    public CameraLaunchCallback(Act_Option activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdOpened() {

    }
}
