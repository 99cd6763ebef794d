/*
 * Opens the beauty hub on a generated picture and waits for its face detection. A test can then
 * open whichever tool the hub launched and hand that tool's result back. The picture reaches the
 * hub through the static BitmapCache.cachedPath, so the path must be set before the hub is built.
 */
package testsupport;

import android.app.Activity;
import android.content.Intent;

import com.beltavex.name.accessories.Act_Beauty;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cache.BitmapCache;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A made picture opened in the beauty hub, whose face detection has run.
 */
public class Detected {
    public final File picture;
    public final Act_Beauty hub;

    public Detected(int width, int height) throws Exception {
        picture = TestPictures.png(RuntimeEnvironment.getApplication().getCacheDir(), "face_" + width + ".png", width, height);
        BitmapCache.cachedPath = picture.getPath();
        hub = Robolectric.buildActivity(Act_Beauty.class).setup().get();
        // Detection results come from other threads, so await idles the looper until 68 landmarks
        // and 17 jaw points exist; a timeout fails the constructor.
        assertTrue(TestPictures.await(() -> Act_Beauty.landmarkList.size() == 68 && hub.jawPoints.size() == 17));
    }

    /**
     * Opens the tool the hub started last, as Android would.
     */
    public <T extends Activity> T openTool(Class<T> tool) {
        // Reads the last startActivityForResult intent, so the tool gets the extras the hub chose.
        Intent intent = shadowOf(hub).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(tool, intent).setup().get();
    }

    /**
     * Hands the tool's result back to the hub.
     */
    public void returnResult(Activity tool) {
        // Request code 0 is passed whatever code the hub used when it started the tool.
        hub.onActivityResult(0, shadowOf(tool).getResultCode(), shadowOf(tool).getResultIntent());
    }
}
