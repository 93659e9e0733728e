/*
 * Robolectric tests of the editor's controls, each on a fresh Photo_Activity built after a 200x100
 * PHOTO-filled bitmap is placed in CommanUtil.bitMainImage. Frame transforms are checked by
 * sampling overlay pixels inside and outside the known band of a 100x100 frame, where areas
 * outside the band read 0. Colour tools compare imgCamera against the unadjusted snapshot in
 * bitSeek. Thumbnail selection is judged by each child's background drawable.
 */
package ixnotor.republicdaydpmaker.janu26profilemaker;

import static ixnotor.republicdaydpmaker.janu26profilemaker.Main_ActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each editor job, on Photo_Activity opened as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class Photo_ActivityTest {

    /** Red 0x20 stays below 255 with +73; green and blue clamp. */
    static final int PHOTO = 0xff20c0f0;

    /**
     * Skips the launcher but fills the same slot it fills; buildActivity gets no intent.
     */
    private Photo_Activity open() {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        CommanUtil.bitMainImage = photo;
        return Robolectric.buildActivity(Photo_Activity.class).setup().get();
    }

    private static Bitmap frame(Photo_Activity a, int id) {
        return BitmapFactory.decodeResource(a.getResources(), id);
    }

    /** The overlay's pixel; frames are 100x100 with the band at x 0..59, y 0..19. */
    private static int overlay(Photo_Activity a, int x, int y) {
        return shown(a.imgOverlay).getPixel(x, y);
    }

    /**
     * Selected means a bitmap background with the same pixels as custom_tab_border.
     */
    private static boolean bordered(Photo_Activity a, View thumb) {
        return thumb.getBackground() instanceof BitmapDrawable && ((BitmapDrawable) thumb.getBackground())
                .getBitmap().sameAs(frame(a, R.drawable.custom_tab_border));
    }

    @Test
    public void rotateBeforeAnyThumbnailTapTurnsTheFrame() {
        Photo_Activity a = open();
        // This pixel is inside the band at start, since the first frame is shown before any tap.
        int band = overlay(a, 10, 10);

        a.rel_left_rotate.performClick();

        // A square frame keeps its width of 100 after a quarter turn.
        assertEquals(100, shown(a.imgOverlay).getWidth());
        // A clockwise quarter turn maps the band at x 0..59, y 0..19 to x 80..99, y 0..59. That
        // puts (90,50) inside it, while (10,10) falls outside and reads as transparent 0.
        assertEquals(band, overlay(a, 90, 50));
        assertEquals(0, overlay(a, 10, 10));
    }

    @Test
    public void frameStripTogglesAndThumbnailTapPicksItsFrame() {
        Photo_Activity a = open();
        a.rel_rotate.performClick();
        // Opening the rotate strip hides the frame strip.
        assertEquals(View.GONE, a.hscrcoll.getVisibility());
        a.rel_category.performClick();
        assertEquals(View.VISIBLE, a.hscrcoll.getVisibility());
        // Opening the frame strip closes the rotate strip; a second tap closes the frame strip.
        assertEquals(View.GONE, a.rel_rotate_scroll.getVisibility());
        a.rel_category.performClick();
        assertEquals(View.GONE, a.hscrcoll.getVisibility());

        View first = a.lin_home_plugin.getChildAt(0);
        View third = a.lin_home_plugin.getChildAt(2);
        third.performClick();
        assertTrue(shown(a.imgOverlay).sameAs(frame(a, R.drawable.frame_3)));
        assertTrue(bordered(a, third));
        // The deselected first thumbnail gets a plain colour background instead of the border.
        assertEquals(0xff1a1a1a, ((ColorDrawable) first.getBackground()).getColor());
        // Tapping the selected thumbnail again keeps its border rather than toggling it off.
        third.performClick();
        assertTrue(bordered(a, third));
    }

    @Test
    public void savedFramePositionOpensOnThatFrame() {
        // Stored before the activity starts so that its onCreate reads it; commit writes
        // synchronously.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("DRPOS", 4).commit();
        Photo_Activity a = open();

        // Position 4 counts from zero, so it selects the fifth frame and the fifth thumbnail.
        assertTrue(shown(a.imgOverlay).sameAs(frame(a, R.drawable.frame_5)));
        assertTrue(bordered(a, a.lin_home_plugin.getChildAt(4)));
        assertNull(a.lin_home_plugin.getChildAt(0).getBackground());
    }

    @Test
    public void brightnessShiftsEachChannelOfTheSnapshot() {
        Photo_Activity a = open();
        a.rel_adjustment.performClick();
        assertEquals(View.VISIBLE, a.rel_adjustment_seek.getVisibility());
        a.imgView_brighness.performClick();
        assertEquals(View.VISIBLE, a.seekBright.getVisibility());
        // bitSeek is the unadjusted snapshot that the adjustments are computed from.
        int before = a.bitSeek.getPixel(100, 50);

        // The offset is progress minus 127: 200 gives +73 per channel, clamped at 255.
        a.seekBright.setProgress(200);
        int after = shown(a.imgCamera).getPixel(100, 50);
        assertEquals(Math.min(255, Color.red(before) + 73), Color.red(after));
        assertEquals(Math.min(255, Color.green(before) + 73), Color.green(after));
        assertEquals(Math.min(255, Color.blue(before) + 73), Color.blue(after));

        // 127 is the neutral point and restores the snapshot exactly.
        a.seekBright.setProgress(127);
        assertEquals(before, shown(a.imgCamera).getPixel(100, 50));
    }

    @Test
    public void contrastScalesEachChannel() {
        Photo_Activity a = open();
        a.imgView_contras.performClick();
        assertEquals(View.VISIBLE, a.seekContras.getVisibility());
        // Choosing contrast hides the brightness slider.
        assertEquals(View.GONE, a.seekBright.getVisibility());
        int before = a.bitSeek.getPixel(100, 50);

        a.seekContras.setProgress(127);
        // Gain is (progress + 64) / 128: 127 gives 191/128, about 1.49, and 0 gives 0.5.
        assertScaled(before, (127 + 64) / 128f, shown(a.imgCamera).getPixel(100, 50));
        a.seekContras.setProgress(0);
        assertScaled(before, 0.5f, shown(a.imgCamera).getPixel(100, 50));
    }

    /**
     * Allows an error of 1 per channel for rounding of the scaled values.
     */
    private static void assertScaled(int before, float gain, int after) {
        assertEquals(Math.min(255, Color.red(before) * gain), Color.red(after), 1);
        assertEquals(Math.min(255, Color.green(before) * gain), Color.green(after), 1);
        assertEquals(Math.min(255, Color.blue(before) * gain), Color.blue(after), 1);
    }

    @Test
    public void opacityFadesTheFrameUntilTheNextThumbnailTap() {
        Photo_Activity a = open();
        // The frame starts fully opaque.
        assertEquals(255, a.seekOpacity.getProgress());
        a.rel_opacity.performClick();
        assertEquals(View.VISIBLE, a.rel_seekOpacity.getVisibility());
        a.rel_opacity.performClick();
        assertEquals(View.GONE, a.rel_seekOpacity.getVisibility());

        a.seekOpacity.setProgress(100);
        assertEquals(100, a.imgOverlay.getImageAlpha());
        // Any thumbnail tap resets the overlay alpha to 255.
        a.lin_home_plugin.getChildAt(1).performClick();
        assertEquals(255, a.imgOverlay.getImageAlpha());
    }

    @Test
    public void rotateButtonsTurnTheFrameAndBack() {
        Photo_Activity a = open();
        a.rel_rotate.performClick();
        assertEquals(View.VISIBLE, a.rel_rotate_scroll.getVisibility());
        // Unlike the first rotate test, a thumbnail is tapped first, so rotation is checked on a
        // chosen frame.
        a.lin_home_plugin.getChildAt(0).performClick();
        int band = overlay(a, 10, 10);

        a.rel_left_rotate.performClick();
        assertEquals(band, overlay(a, 90, 50));
        assertEquals(0, overlay(a, 10, 10));
        // The right button undoes the left turn and returns the band to the top-left.
        a.rel_right_rotate.performClick();
        assertEquals(band, overlay(a, 10, 10));
        assertEquals(0, overlay(a, 90, 50));
    }

    @Test
    public void flipButtonsMirrorTheFrame() {
        Photo_Activity a = open();
        int band = overlay(a, 10, 10);

        a.rel_flip_left.performClick();
        // A horizontal mirror maps band x 0..59 to 40..99, so (90,10) is inside it and (10,10) is
        // not; a second mirror restores the frame.
        assertEquals(band, overlay(a, 90, 10));
        assertEquals(0, overlay(a, 10, 10));
        a.rel_flip_left.performClick();
        assertEquals(band, overlay(a, 10, 10));
        assertEquals(0, overlay(a, 90, 10));
        a.rel_flip_right.performClick();
        // The vertical mirror maps band y 0..19 to 80..99, which puts (10,90) inside it.
        assertEquals(band, overlay(a, 10, 90));
        assertEquals(0, overlay(a, 10, 10));

        // flipImage is expected to return null for mode 0.
        assertNull(a.flipImage(a.bit, 0));
    }

    @Test
    public void backClosesTheEditor() {
        Photo_Activity a = open();
        a.lin_backbtn.performClick();
        assertTrue(a.isFinishing());
    }
}
