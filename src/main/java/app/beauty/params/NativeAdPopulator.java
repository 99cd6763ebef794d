/*
 * Fills the activity's ad placeholder when native content arrives. A content ad view is inflated,
 * filled through Act_Option, and then swapped into the placeholder.
 */
package app.beauty.params;

import android.widget.FrameLayout;

import com.beltavex.name.accessories.Act_Option;
import com.google.android.gms.ads.formats.NativeContentAdView;

import nativead.NativeAdContent;
import pelrodor.beautycamera.makeupcamera.beautify.camera.R;

public class NativeAdPopulator implements NativeAdContent.OnContentLoadedListener {
    public final Act_Option activity;

    public NativeAdPopulator(Act_Option activity) {
        this.activity = activity;
    }

    @Override
    public void onContentLoaded(NativeAdContent nativeAdContent) {
        FrameLayout frameLayout = this.activity.findViewById(R.id.fl_adplaceholder);
        // The view is inflated without a parent so it can be attached to the placeholder by hand
        // below.
        NativeContentAdView adView = (NativeContentAdView) this.activity.getLayoutInflater().inflate(R.layout.ad_content, null);
        Act_Option.populateNativeAdFrom(this.activity,nativeAdContent, adView);
        // Clearing first means the placeholder holds only one ad, even when content loads more
        // than once.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }
}
