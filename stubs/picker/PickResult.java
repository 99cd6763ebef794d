package picker;

/**
 * Replacement for the image-picker library: one picked file, as a readable path.
 */
public class PickResult {
    public final String path;

    public PickResult(String path) {
        this.path = path;
    }
}
