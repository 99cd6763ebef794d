/*
 * Exercises Act_MakeUp. Choosing a category fills the bottom bar with thumbnails, and picking one
 * adds a StickerView over the face found in BitmapCache.cachedBitmap. The Done buttons either bake
 * the stickers into the picture or save it and open FilterActivity. AsyncTasks run inline and the
 * main looper is idled after each step, so face detection and saving finish before every
 * assertion. Sticker positions are checked against face boxes worked out from the picture size.
 */
package com.beltavex.name;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.beltavex.name.Filter.FilterActivity;
import com.beltavex.name.accessories.Act_MakeUp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import a1.AppDirectories;
import a1.ColorAdapter;
import a1.ColorPalette;
import a1.StickerView;
import cache.BitmapCache;
import pelrodor.beautycamera.makeupcamera.beautify.camera.R;
import testsupport.TestPictures;

@RunWith(RobolectricTestRunner.class)
public class MakeupTest {
    @Before
    public void inline() {
        // Runs every AsyncTask at once on the calling thread, so work such as face detection ends
        // inside the click that starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    // A 240 x 300 picture: its face box is (60, 90)-(180, 210), the eyes at y 138.
    Act_MakeUp open(int width, int height) {
        // The screen reads its picture from this static when it is created, so the static must be
        // set before the activity is built.
        BitmapCache.cachedBitmap = TestPictures.pattern(width, height);
        Act_MakeUp makeup = Robolectric.buildActivity(Act_MakeUp.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return makeup;
    }

    StickerView place(Act_MakeUp makeup, int category, int item) {
        makeup.findViewById(category).performClick();
        makeup.new MakeupItemListener().onItemClick(null, item);
        shadowOf(Looper.getMainLooper()).idle();
        // The newest sticker is the last child of framelayoutMainView; child 0 is present before
        // any sticker, as the count of 1 in the no-face test shows.
        return (StickerView) makeup.framelayoutMainView.getChildAt(makeup.framelayoutMainView.getChildCount() - 1);
    }

    /**
     * A sticker's centre comes from its layout margins plus half its size, which is what the tests
     * compare with the face box.
     */
    static int centreX(View sticker) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sticker.getLayoutParams();
        return params.leftMargin + params.width / 2;
    }

    static int centreY(View sticker) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sticker.getLayoutParams();
        return params.topMargin + params.height / 2;
    }

    @Test
    public void eachCategoryShowsItsThumbnailsAndPlacesItsStickerOnTheFace() {
        Act_MakeUp makeup = open(240, 300);
        // Each row pairs a category button with how many stickers one pick adds: eyebrows and
        // earrings add a left and right pair, and the rest add one each.
        int[][] categories = {{R.id.linMakeUpGoggles, 1}, {R.id.linMakeUpBindi, 1}, {R.id.linMakeUpEyeBrow, 2}, {R.id.linMakeUpEaring, 2},
                {R.id.linMakeUpHairCrown, 1}, {R.id.linMakeupHairRing, 1}, {R.id.linMakeUpNecklace, 1}, {R.id.linMakeUpHairFashion, 1}};
        for (int[] category : categories) {
            int before = makeup.framelayoutMainView.getChildCount();
            StickerView sticker = place(makeup, category[0], 1);
            assertEquals(View.VISIBLE, makeup.relbottom.getVisibility());
            assertEquals(2, makeup.recyclerViewBottom.getAdapter().getItemCount());
            assertEquals(before + category[1], makeup.framelayoutMainView.getChildCount());
            assertTrue(sticker.getLayoutParams().width > 0 && sticker.getLayoutParams().height > 0);
            makeup.findViewById(R.id.linMakeUpClose).performClick();
        }
        // Child indexes follow the order above after the base child 0: goggles 1, bindi 2,
        // eyebrows 3 and 4, earrings 5 and 6, crown 7.
        View goggles = makeup.framelayoutMainView.getChildAt(1);
        // The goggles centre on the face box across, (60 + 180) / 2 = 120, and on the eye line at
        // 138, within 2 pixels.
        assertEquals(120, centreX(goggles), 2);
        assertEquals(138, centreY(goggles), 2);
        View leftBrow = makeup.framelayoutMainView.getChildAt(3), rightBrow = makeup.framelayoutMainView.getChildAt(4);
        // The brows sit at 0.3 and 0.7 of the 120 wide box: 60 + 36 = 96 and 60 + 84 = 144.
        assertEquals(96, centreX(leftBrow), 2);
        assertEquals(144, centreX(rightBrow), 2);
        View leftEar = makeup.framelayoutMainView.getChildAt(5), rightEar = makeup.framelayoutMainView.getChildAt(6);
        // Earring centres lie left of 70 and right of 170, near or past the face sides at 60 and
        // 180.
        assertTrue(centreX(leftEar) < 70 && centreX(rightEar) > 170);
        View crown = makeup.framelayoutMainView.getChildAt(7);
        // The crown must end at or above the face top at y 90.
        assertTrue(((FrameLayout.LayoutParams) crown.getLayoutParams()).topMargin + crown.getLayoutParams().height <= 90);
    }

    @Test
    public void hairColourNeedsAHairItemAndTintsIt() {
        Act_MakeUp makeup = open(240, 300);
        makeup.findViewById(R.id.linMakeUpHairColor).performClick();
        // Hair colour needs a hair sticker first; without one it only shows this toast.
        assertEquals("select hair pattern first", ShadowToast.getTextOfLatestToast());

        StickerView hair = place(makeup, R.id.linMakeUpHairFashion, 0);
        makeup.findViewById(R.id.linMakeUpHairColor).performClick();
        // With a hair sticker placed, the bar switches to a ColorAdapter that lists every
        // ColorPalette colour, and the same item listener now tints the sticker.
        assertTrue(makeup.recyclerViewBottom.getAdapter() instanceof ColorAdapter);
        assertEquals(ColorPalette.colors.length, makeup.recyclerViewBottom.getAdapter().getItemCount());
        makeup.new MakeupItemListener().onItemClick(null, 0);
        int tinted = hair.getImageBitmap().getPixel(hair.getImageBitmap().getWidth() / 2, hair.getImageBitmap().getHeight() / 2);
        // Red 0xFF0000 keeps the red channel and drops green to nothing.
        assertEquals(Color.red(makeup.overlayBitmap.getPixel(makeup.overlayBitmap.getWidth() / 2, makeup.overlayBitmap.getHeight() / 2)), Color.red(tinted));
        assertEquals(0, Color.green(tinted));
        // Tinting changes the sticker's bitmap but leaves it attached to the frame.
        assertTrue(hair.getParent() == makeup.framelayoutMainView);
    }

    @Test
    public void barDoneAndCloseKeepTheStickersForTheSavedPicture() {
        Act_MakeUp makeup = open(240, 300);
        View goggles = place(makeup, R.id.linMakeUpGoggles, 0);
        // Done1 closes the bar and bakes the placed stickers into sourceBitmap, so the goggles
        // pixel shows there.
        makeup.findViewById(R.id.linMakeUpDone1).performClick();
        assertEquals(View.GONE, makeup.relbottom.getVisibility());
        assertEquals(View.VISIBLE, makeup.scrollViewHorizontal.getVisibility());
        assertEquals(Color.rgb(33, 33, 33), makeup.sourceBitmap.getPixel(centreX(goggles), centreY(goggles)));
        // The goggles now stand in the background alone.
        assertNull(goggles.getParent());

        StickerView crown = place(makeup, R.id.linMakeUpHairCrown, 0);
        // Close hides the bar too, but the crown stays a live sticker in the frame.
        makeup.findViewById(R.id.linMakeUpClose).performClick();
        assertEquals(View.GONE, makeup.relbottom.getVisibility());
        assertTrue(crown.getParent() != null);

        // Apply and Close recycled the overlays: the placed stickers still draw into the saved picture.
        makeup.findViewById(R.id.linMakeUpDone).performClick();
        // The saved file must hold the baked goggles, the live crown's centre pixel, and the
        // untouched original at 10, 10, where no sticker lies.
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(makeup).getNextStartedActivity().getStringExtra("imagePath"));
        assertEquals(Color.rgb(33, 33, 33), saved.getPixel(centreX(goggles), centreY(goggles)));
        Bitmap crownArt = crown.getImageBitmap();
        assertEquals(crownArt.getPixel(crownArt.getWidth() / 2, crownArt.getHeight() / 2), saved.getPixel(centreX(crown), centreY(crown)));
        assertEquals(makeup.originalBitmap.getPixel(10, 10), saved.getPixel(10, 10));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aScreenHighPictureKeepsItsSizeUnderTheBars() {
        Act_MakeUp makeup = open(720, 1280);
        // The frame keeps the full 1280 height even though bars take screen space, so the saved
        // picture is not scaled down.
        assertEquals(1280, makeup.framelayoutMainView.getHeight());
        makeup.findViewById(R.id.linMakeUpDone).performClick();
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(makeup).getNextStartedActivity().getStringExtra("imagePath"));
        assertEquals(720, saved.getWidth());
        assertEquals(1280, saved.getHeight());
    }

    @Test
    public void doneSavesAndOpensTheFiltersOnce() {
        Act_MakeUp makeup = open(240, 300);
        place(makeup, R.id.linMakeUpBindi, 0);
        // Done writes into AppDirectories.outputDirectory at the source width and starts
        // FilterActivity with that path.
        makeup.findViewById(R.id.linMakeUpDone).performClick();
        Intent filters = shadowOf(makeup).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), filters.getComponent().getClassName());
        File saved = new File(filters.getStringExtra("imagePath"));
        assertEquals(new File(AppDirectories.outputDirectory), saved.getParentFile());
        assertEquals(240, BitmapFactory.decodeFile(saved.getPath()).getWidth());

        // A second Done while isProcessing is still set starts nothing; after a second of idling
        // the flag clears and Done works again.
        makeup.findViewById(R.id.linMakeUpDone).performClick();
        assertNull(shadowOf(makeup).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(false, makeup.isProcessing);
        makeup.findViewById(R.id.linMakeUpDone).performClick();
        assertTrue(new File(shadowOf(makeup).getNextStartedActivity().getStringExtra("imagePath")).exists());
    }

    @Test
    public void withNoFaceACategorySaysSo() {
        // A 60 x 60 picture yields no face, so a category tap only shows a toast and adds nothing
        // beyond child 0.
        Act_MakeUp makeup = open(60, 60);
        ShadowToast.reset();
        makeup.findViewById(R.id.linMakeUpGoggles).performClick();
        assertEquals("Could not find face...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, makeup.framelayoutMainView.getChildCount());
    }
}
