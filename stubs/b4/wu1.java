package b4;

import adcallback.AdCallback;

/**
 * Stand-in for the AdMob SDK: wraps the listener told of load failures.
 */
public class wu1 {
    public final AdCallback callback;

    public wu1(AdCallback callback) {
        this.callback = callback;
    }
}
