/*
 * Fetches text over HTTP on whatever thread runs it, then hands it to the activity. The body is
 * stored under splash1_json, the fetch time is saved, and loadAppList is called to read it back.
 */
package callbacks;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pelrodor.beautycamera.makeupcamera.beautify.camera.Appdata.Activity.Second_Main_Activity;
import pelrodor.beautycamera.makeupcamera.beautify.camera.R;

/**
 * Downloads the app list from the app_list_url setting, saves it with its time and shows it. Runs
 * on a worker thread. A failed or empty download saves nothing and starts no other load.
 */
public class DataLoader implements Runnable {
    public final Second_Main_Activity activity;

    public DataLoader(Second_Main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String json;
        try {
            // Both timeouts are 10 seconds, so a server that does not answer ends the run with an
            // exception, which is caught below.
            HttpURLConnection connection = (HttpURLConnection) new URL(activity.getString(R.string.app_list_url)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status but 200 returns before anything is saved.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read gives -1 at the end of the stream, which ends the loop.
                for (int read; (read = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, read);
                }
            }
            json = body.toString("UTF-8").trim();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // loadAppList starts a new load when the saved list is empty, so an empty body stops here.
        if (json.isEmpty()) {
            return;
        }
        // The order matters: loadAppList reads the list just stored, so it must come after
        // putString.
        activity.prefs.putString("splash1_json", json);
        activity.saveFetchTime();
        activity.loadAppList();
    }
}
