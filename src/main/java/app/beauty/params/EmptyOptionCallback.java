/*
 * Ad callback that ignores load failures and keeps nothing from the activity it is given.
 */
package app.beauty.params;

import adcallback.AdCallback;

import com.beltavex.name.accessories.Act_Option;

public class EmptyOptionCallback extends AdCallback {
    public EmptyOptionCallback(Act_Option activity) {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }
}
