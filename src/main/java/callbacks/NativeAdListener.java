/*
 * Fills the home screen's ad container from the activity's nativeAd when the ad loads, and hides
 * the container on error; clicks and impressions are ignored.
 */
package callbacks;

import android.view.View;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;

import pelrodor.beautycamera.makeupcamera.beautify.camera.Appdata.Activity.Second_Main_Activity;

public class NativeAdListener implements com.facebook.ads.NativeAdListener {
    public final Second_Main_Activity activity;

    public NativeAdListener(Second_Main_Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the loaded ad's advertiser, body and call to action in the ad container.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        // Clearing first keeps a second load from stacking new rows under the old ones.
        activity.adContainer.removeAllViews();
        // Three plain TextViews are added in this order: advertiser, body text, call to action.
        for (String text : new String[]{activity.nativeAd.getAdvertiserName(), activity.nativeAd.getAdBodyText(), activity.nativeAd.getAdCallToAction()}) {
            TextView textView = new TextView(activity);
            textView.setText(text);
            activity.adContainer.addView(textView);
        }
        activity.adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // GONE also frees the space the container took in the layout.
        activity.adContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
