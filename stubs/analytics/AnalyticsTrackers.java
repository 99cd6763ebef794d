package analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Stand-in for the analytics service (it can't be reached here). Builds trackers from a tracker
 * configuration xml and keeps the one instance per process.
 */
public class AnalyticsTrackers {
    public static AnalyticsTrackers instance;
    public final Context context;

    public AnalyticsTrackers(Context context) {
        this.context = context;
    }

    public static synchronized AnalyticsTrackers getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTrackers(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Reads the string and bool settings of the configuration (name attribute, text value).
     */
    public Tracker newTracker(int configResId) {
        Tracker tracker = new Tracker();
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            String name = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    name = parser.getAttributeValue(null, "name");
                } else if (event == XmlPullParser.TEXT && name != null) {
                    tracker.settings.put(name, parser.getText().trim());
                    name = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad tracker configuration", e);
        }
        return tracker;
    }
}
