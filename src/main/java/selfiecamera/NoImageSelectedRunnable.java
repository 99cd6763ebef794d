/*
 * A Runnable that hides the progress dialog first, then shows the message, through Act_Camera's
 * two static helpers.
 */
package selfiecamera;

import com.beltavex.name.selfie.Act_Camera;

/**
 * A pick that gave no path: hides the progress dialog and says so.
 */
public class NoImageSelectedRunnable implements Runnable {
    public final Act_Camera activity;

    public NoImageSelectedRunnable(Act_Camera activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Act_Camera.hideProgressDialog(activity);
        Act_Camera.showToastOf(activity, "Image format not supported..");
    }
}
