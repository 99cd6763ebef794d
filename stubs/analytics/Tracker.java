package analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics service's tracker: holds the settings read from its configuration.
 */
public class Tracker {
    public final Map<String, String> settings = new HashMap<>();
}
