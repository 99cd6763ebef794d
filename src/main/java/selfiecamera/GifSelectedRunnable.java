/*
 * Adds nothing to its parent, so a GIF gets exactly the same hide and message as a pick with no
 * path.
 */
package selfiecamera;

import com.beltavex.name.selfie.Act_Camera;

/**
 * A GIF was picked: hides the progress dialog and says the format is not supported, as for a pick
 * with no path.
 */
public class GifSelectedRunnable extends NoImageSelectedRunnable {
    public GifSelectedRunnable(Act_Camera activity) {
        super(activity);
    }
}
