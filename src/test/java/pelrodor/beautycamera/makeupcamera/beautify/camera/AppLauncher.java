/*
 * Drives a full app start under Robolectric as a walkthrough that saves screenshots. It builds the
 * activity named by the package manager's launch intent, lets the splash timer run, and follows
 * each intent a screen starts to the next set-up activity. It then clicks through to the home
 * screen. show renders each screen it reaches to a PNG and prints the path. follow turns the last
 * intent a screen started into a live activity. The local app-list server is stopped in a finally
 * block, so a failed step does not leave its fixed port bound for later tests.
 */
package pelrodor.beautycamera.makeupcamera.beautify.camera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import testsupport.TestPictures;

/**
 * Starts the app as Android would, under Robolectric: the launcher screen, the splash delay, the
 * main screen's start button, the home screen with its app list (served from this machine).
 * Prints each screen it reaches and writes a PNG of it under target/screens/. Run it with
 * mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    static void show(Activity screen, int step) throws Exception {
        View root = screen.getWindow().getDecorView();
        // The bitmap is sized from the decor view's current layout, so the activity must already
        // be set up before this is called; a zero width or height makes createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // Names start with the step number so the files sort in the order the screens were
        // reached, for example 2-MainActivity.png.
        File file = new File("target/screens", step + "-" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + step + ": " + screen.getClass().getName() + " -> " + file);
    }

    // The next screen the given one started, opened as Android would.
    static Activity follow(Activity from) throws Exception {
        // getNextStartedActivity takes the intent off the shadow's queue and gives null when
        // nothing was started, so follow must only be called after the screen has started
        // something.
        Intent next = shadowOf(from).getNextStartedActivity();
        // The target class is loaded by the intent's component name, so any explicit intent can be
        // followed without knowing its type at compile time.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void launch() throws Exception {
        HttpServer appList = TestPictures.serveAppList(200);
        try {
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
            show(splash, 1);
            // Moving the main looper's clock on by six seconds fires the splash's delayed switch;
            // AppStartTest shows that nothing is started at 5.9 seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            Activity main = follow(splash);
            show(main, 2);
            main.findViewById(R.id.btn_main_start).performClick();
            final Activity home = follow(main);
            // The app list arrives on another thread, so await keeps idling the main looper until
            // the list shows at least one row before the screenshot is taken.
            assertTrue(TestPictures.await(() -> ((androidx.recyclerview.widget.RecyclerView) home.findViewById(R.id.app_list)).getChildCount() > 0));
            show(home, 3);
        } finally {
            appList.stop(0);
        }
    }
}
