package b4;

import nativead.NativeAdContent;

/**
 * Stand-in for the AdMob SDK: wraps the listener that receives loaded content ads.
 */
public class g2_2 {
    public final NativeAdContent.OnContentLoadedListener listener;

    public g2_2(NativeAdContent.OnContentLoadedListener listener) {
        this.listener = listener;
    }
}
