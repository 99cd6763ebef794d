package nativead;

/**
 * Stand-in for the AdMob SDK: a native content ad, and the listener of loaded ones.
 */
public abstract class NativeAdContent extends z2.h_2 {
    public interface OnContentLoadedListener {
        void onContentLoaded(NativeAdContent nativeAdContent);
    }
}
