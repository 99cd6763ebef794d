/*
 * Ends the splash screen when its ad closes: it opens MainActivity and finishes the splash, so
 * back from the main screen does not return to it.
 */
package callbacks;

import android.content.Intent;

import adcallback.AdCallback;

import pelrodor.beautycamera.makeupcamera.beautify.camera.Appdata.Activity.MainActivity;
import pelrodor.beautycamera.makeupcamera.beautify.camera.Appdata.Activity.Splash_activity;

public class SplashAdListener extends AdCallback {
    public final Splash_activity activity;

    public SplashAdListener(Splash_activity activity) {
        this.activity = activity;
    }

    /**
     * The splash ad was shown in place of the timed hand-on, so closing it opens the main screen.
     */
    @Override
    public void onAdClosed() {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
