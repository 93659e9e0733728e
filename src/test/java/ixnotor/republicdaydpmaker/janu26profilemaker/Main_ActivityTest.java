/*
 * Robolectric tests that drive the real flow. The manifest's launch intent starts Main_Activity,
 * and a shadowed result answers its picker request with a file Uri. The intent the launcher then
 * starts is used to build Photo_Activity, whose Save must start Effect_Activity. launchAndPick and
 * openEditorFromLauncher share this setup. The photo is a solid PNG in a per-test temporary
 * folder, so any of its pixels can be checked against PHOTO.
 */
package ixnotor.republicdaydpmaker.janu26profilemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The app as a user runs it: launcher, photo pick, editor, Save, effects screen. */
@RunWith(RobolectricTestRunner.class)
public class Main_ActivityTest {

    /**
     * Fill colour of the test photo; decoded pixels are compared against it exactly.
     */
    static final int PHOTO = 0xff2060c0;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Starts the launcher from the manifest and answers its pick with the given file. */
    private Main_Activity launchAndPick(int resultCode, File picked) {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails if the manifest's launcher entry stops pointing at Main_Activity.
        assertEquals(Main_Activity.class.getName(), launch.getComponent().getClassName());
        Main_Activity launcher = Robolectric.buildActivity(Main_Activity.class, launch).setup().get();
        ShadowActivity shadow = shadowOf(launcher);
        // setup() has already run onCreate, so the picker request is the first started intent.
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A null file answers with a null data Intent, which exercises the launcher's data != null
        // guard.
        shadow.receiveResult(pick, resultCode,
                picked == null ? null : new Intent().setData(Uri.fromFile(picked)));
        // The launcher must finish after every result, cancelled or not.
        assertTrue(launcher.isFinishing());
        return launcher;
    }

    private Photo_Activity openEditorFromLauncher() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        File file = tmp.newFile("photo.png");
        // PNG is lossless, so the decoded photo keeps PHOTO exactly; the quality argument does not
        // apply to it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent next = shadowOf(launchAndPick(Activity.RESULT_OK, file)).getNextStartedActivity();
        assertEquals(Photo_Activity.class.getName(), next.getComponent().getClassName());
        // Building from the launcher's own intent ties the test to what Main_Activity actually
        // starts.
        return Robolectric.buildActivity(Photo_Activity.class, next).setup().get();
    }

    /**
     * Throws ClassCastException if the view holds anything but a BitmapDrawable.
     */
    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void pickedPhotoOpensEditorWithFirstFrameOverIt() throws Exception {
        Photo_Activity editor = openEditorFromLauncher();

        Bitmap photo = shown(editor.imgCamera);
        assertEquals(200, photo.getWidth());
        assertEquals(PHOTO, photo.getPixel(100, 50));
        assertTrue(shown(editor.imgOverlay).sameAs(
                BitmapFactory.decodeResource(editor.getResources(), R.drawable.frame_1)));
        // Only the first thumbnail carries a bitmap background at start; the second has none.
        assertTrue(editor.lin_home_plugin.getChildAt(0).getBackground() instanceof BitmapDrawable);
        assertNull(editor.lin_home_plugin.getChildAt(1).getBackground());
    }

    @Test
    public void cancelledOrUnreadablePickOpensNothing() throws Exception {
        // A cancelled pick arrives with no data Intent.
        assertNull(shadowOf(launchAndPick(Activity.RESULT_CANCELED, null)).getNextStartedActivity());

        File text = tmp.newFile("notes.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an image".getBytes());
        }
        // decodeStream yields null for these text bytes, so no editor starts.
        assertNull(shadowOf(launchAndPick(Activity.RESULT_OK, text)).getNextStartedActivity());
    }

    @Test
    public void saveCapturesPhotoWithFrameAndOpensEffectScreen() throws Exception {
        Photo_Activity editor = openEditorFromLauncher();
        // Colour of the frame's band at its top-left pixel, used to find the frame inside the
        // saved image.
        int band = BitmapFactory.decodeResource(editor.getResources(), R.drawable.frame_1).getPixel(0, 0);
        // Cleared so that a bitmap left by another test cannot satisfy the checks.
        CommanUtil.bitFinalImage = null;
        // Views may only be drawn on the main thread; this one notes any draw off it.
        boolean[] drawnOffMain = {false};
        // A probe child of the photo area: if Save's capture drew that area off the main thread,
        // the probe records it and the assertFalse below fails.
        editor.rel_cameraImage.addView(new View(editor) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawnOffMain[0] |= Looper.myLooper() != Looper.getMainLooper();
            }
        }, new RelativeLayout.LayoutParams(1, 1));
        // Lays out and draws the editor once, so the probe is attached and measured before Save.
        shadowOf(Looper.getMainLooper()).idle();

        editor.lin_save.performClick();
        // LoadData's background step runs on another thread, so wait for the next screen.
        Intent next = null;
        // Polls up to 500 times at 10 ms, about five seconds, and idles the main looper on each
        // pass so results posted back from the background step can run.
        for (int i = 0; next == null && i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(editor).getNextStartedActivity();
        }

        assertEquals(Effect_Activity.class.getName(), next.getComponent().getClassName());
        assertFalse(drawnOffMain[0]);
        Bitmap saved = CommanUtil.bitFinalImage;
        // The top-left must carry the frame band and the bottom-right corner the photo, so the
        // saved image must include both layers.
        assertEquals(band, saved.getPixel(10, 5));
        assertEquals(PHOTO, saved.getPixel(190, 90));
        Effect_Activity effect = Robolectric.buildActivity(Effect_Activity.class, next).setup().get();
        // The effect screen must show the very bitmap object that Save stored, not a copy.
        assertSame(saved, shown(effect.imgFinal));
    }
}
