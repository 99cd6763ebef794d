package base;

import android.app.Activity;

/**
 * The app's base screen, shared by the splash, home, crop, share and My Creation screens.
 */
public class BaseActivity extends Activity {
}
