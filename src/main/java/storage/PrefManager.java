/*
 * Wraps one SharedPreferences file behind a static instance that lasts for the process; reads and
 * writes go through getString and putString.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings, one SharedPreferences file for the whole process.
 */
public class PrefManager {
    public static PrefManager instance;
    public final Context context;
    public final SharedPreferences preferences;

    public PrefManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("beauty_camera_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized PrefManager getInstance(Context context) {
        // The instance is rebuilt when its context is not the caller's application context, and
        // getInstance always passes the application context, never an activity.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PrefManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns "" when the key was never saved.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply writes in the background, so this returns before the value reaches disk, though
        // reads in this process see it at once.
        preferences.edit().putString(key, value).apply();
    }
}
