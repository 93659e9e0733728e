/*
 * Rasterises a Drawable into a new ARGB_8888 bitmap of the drawable's own size.
 */
package ixnotor.republicdaydpmaker.janu26profilemaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class Utils {

    /**
     * Draws the drawable at its intrinsic size into a new bitmap.
     */
    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
        // Needs a positive intrinsic size; drawables without one report -1, and createBitmap
        // throws for that.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
