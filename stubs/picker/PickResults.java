package picker;

import java.util.List;

/**
 * Replacement for the image-picker library: several picked files.
 */
public class PickResults {
    public final List<PickResult> results;

    public PickResults(List<PickResult> results) {
        this.results = results;
    }
}
