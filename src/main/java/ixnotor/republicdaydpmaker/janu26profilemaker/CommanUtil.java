/*
 * Static slots that carry bitmaps between activities; each screen reads what the previous one
 * stored.
 */
package ixnotor.republicdaydpmaker.janu26profilemaker;

import android.graphics.Bitmap;

/**
 * Bitmaps handed from one screen to the next: the picked photo to the editor, and the saved
 * composite to the effects screen.
 */
public class CommanUtil {

    public static Bitmap bitMainImage;
    public static Bitmap bitFinalImage;
}
