package picker;

/**
 * Replacement for the image-picker library (not served): told of the result of a pick.
 */
public interface PickCallback {
    void onFilePicked(PickResult result);

    void onFilesPicked(PickResults results);

    void onPickError(String message);
}
