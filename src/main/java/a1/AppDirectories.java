/*
 * Fixed storage paths and sticker drawable tables shared across the screens, all computed once
 * when the class loads. The directory strings are built from the external storage root, so they
 * are absolute paths. The sticker tables pair each category's full-size drawables with the
 * thumbnails shown in a strip, and dpToPx converts layout sizes for the adapters.
 */
package a1;

import android.content.Context;
import android.os.Environment;

import pelrodor.beautycamera.makeupcamera.beautify.camera.R;

/**
 * The app's folders and sticker art. Paths that callers join straight to a file name end with a
 * separator; the Pictures folders are names under the public Pictures directory.
 */
public class AppDirectories {
    public static final String root = Environment.getExternalStorageDirectory().getPath();
    // The crops; the option screen deletes it on the way back home.
    public static final String folderPath = root + "/Selfie Beauty Camera1";
    // The edits of one picture; the beauty screen deletes it on the way out.
    public static final String cacheDirectory = root + "/.Selfie Beauty Camera Cache";
    /**
     * Unlike the folders below, this one has no trailing separator, so a file name must be joined
     * with "/" or as a File child.
     */
    public static final String workDir = cacheDirectory + "/work";
    public static final String outputDirectory = cacheDirectory + "/makeup/";
    public static final String savePath = cacheDirectory + "/camera/";
    public static final String imageDir = folderPath + "/preview/";
    public static final String tempDir = cacheDirectory + "/temp/";
    public static final String mainFolder = "Beauty Camera";
    // The creations, listed by My Creation.
    public static final String savedFolder = "Selfie Beauty Camera";

    public static final int[] hairIds = {R.drawable.sticker_hair_1, R.drawable.sticker_hair_2};
    /**
     * Each thumbnail table is the same array object as its full-size table, so a sticker's
     * thumbnail and its art are one drawable, and a change to either array changes both.
     */
    public static final int[] hairThumbs = hairIds;
    public static final int[] bindiIds = {R.drawable.sticker_bindi_1, R.drawable.sticker_bindi_2};
    public static final int[] bindiThumbs = bindiIds;
    public static final int[] gogglesIds = {R.drawable.sticker_goggles_1, R.drawable.sticker_goggles_2};
    public static final int[] gogglesThumbs = gogglesIds;
    public static final int[] eyebrowIds = {R.drawable.sticker_eyebrow_1, R.drawable.sticker_eyebrow_2};
    public static final int[] eyebrowThumbs = eyebrowIds;
    public static final int[] earringIds = {R.drawable.sticker_earring_1, R.drawable.sticker_earring_2};
    public static final int[] earringThumbs = earringIds;
    public static final int[] crownIds = {R.drawable.sticker_crown_1, R.drawable.sticker_crown_2};
    public static final int[] crownThumbs = crownIds;
    public static final int[] ringIds = {R.drawable.sticker_ring_1, R.drawable.sticker_ring_2};
    public static final int[] ringThumbs = ringIds;
    public static final int[] necklaceIds = {R.drawable.sticker_necklace_1, R.drawable.sticker_necklace_2};
    public static final int[] necklaceThumbs = necklaceIds;

    public static int dpToPx(Context context, int dp) {
        // Rounds density times dp to the nearest pixel: 48 dp at density 2.625 gives 126 px, and 0
        // dp gives 0.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
