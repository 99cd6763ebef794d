package selfiecamera;

import com.beltavex.name.selfie.Act_Camera;

/**
 * A GIF was picked: hides the progress dialog and says so.
 */
public class GifSelectedRunnable implements Runnable {
    public final Act_Camera activity;

    public GifSelectedRunnable(Act_Camera activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Act_Camera.hideProgressDialog(activity);
        Act_Camera.showToastOf(activity, "Image format not supported..");
    }
}
