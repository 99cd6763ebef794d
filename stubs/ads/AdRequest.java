package ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK's request (no ad server can be reached here). No unit ever fills,
 * except the ones a test puts in {@link #fills}: unit id to the content that unit serves.
 */
public class AdRequest {
    public static final Map<String, Object> fills = new HashMap<>();

    public final Bundle requestData = new Bundle();

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
