package ixnotor.republicdaydpmaker.janu26profilemaker;

import static ixnotor.republicdaydpmaker.janu26profilemaker.Main_ActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

    private static boolean bordered(Photo_Activity a, View thumb) {
        return thumb.getBackground() instanceof BitmapDrawable && ((BitmapDrawable) thumb.getBackground())
                .getBitmap().sameAs(frame(a, R.drawable.custom_tab_border));
    }

    @Test
    public void rotateBeforeAnyThumbnailTapTurnsTheFrame() {
        Photo_Activity a = open();
        int band = overlay(a, 10, 10);

        a.rel_left_rotate.performClick();

        assertEquals(100, shown(a.imgOverlay).getWidth());
        assertEquals(band, overlay(a, 90, 50));
        assertEquals(0, overlay(a, 10, 10));
    }
}
