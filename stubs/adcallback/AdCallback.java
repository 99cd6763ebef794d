package adcallback;

/**
 * Stand-in for the ad SDK's listener (no ad server can be reached here). Every event is empty by
 * default; screens override the ones they use.
 */
public abstract class AdCallback {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }
}
