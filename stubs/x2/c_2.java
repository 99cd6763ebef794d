package x2;

import android.content.Context;

import ads.AdRequest;
import b4.zv1;
import nativead.NativeAdContent;

/**
 * Stand-in for the AdMob SDK's native ad loader (no ad server can be reached here). A request
 * fails with no fill unless a test filled the unit in AdRequest.fills with its content.
 */
public class c_2 {
    public final zv1 loader;

    public c_2(Context context, zv1 loader) {
        this.loader = loader;
    }

    /**
     * Answers at once from AdRequest.fills, while the SDK loader fetches asynchronously.
     */
    public void a(AdRequest request) {
        Object content = AdRequest.fills.get(loader.adUnitId);
        if (content instanceof NativeAdContent && loader.contentListener != null) {
            loader.contentListener.listener.onContentLoaded((NativeAdContent) content);
        } else if (loader.adListener != null) {
            loader.adListener.callback.onAdFailedToLoad(3);
        }
    }
}
