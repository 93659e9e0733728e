/*
 * Builds a framed profile picture by laying one of fifteen frames over a photo that an earlier
 * screen leaves in CommanUtil.bitMainImage. The photo is shown in imgCamera and the frame in
 * imgOverlay on top of it. A strip of thumbnails picks the frame, and toolbar buttons open panels
 * for brightness, contrast, opacity, rotate and flip. Brightness and contrast redraw the photo
 * from the snapshot bitSeek, while rotate and flip work on the frame bitmap bit. Saving captures
 * the whole rel_cameraImage layout into CommanUtil.bitFinalImage and then starts Effect_Activity.
 */
package ixnotor.republicdaydpmaker.janu26profilemaker;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

/**
 * The activity itself is the click listener only for the frame thumbnails built in onCreate, so
 * onClick can cast every tag to an Integer index. Every other control gets its own anonymous
 * listener.
 */
public class Photo_Activity extends Activity implements OnClickListener {

    RelativeLayout rel_category, rel_adjustment, rel_rotate, rel_adjustment_seek,
            rel_left_rotate, rel_right_rotate, rel_flip_left, rel_flip_right,
            rel_seekOpacity, rel_opacity, rel_rotate_scroll, rel_cameraImage;
    HorizontalScrollView hscrcoll;
    ImageView imgCategory_Back, imgAdjustment_Back, imgRotate_Back, imgOpacity_Back, imgCamera, imgOverlay,
            imgView_right_rotate, imgView_left_rotate,
            imgView_flip_right, imgView_flip_left;
    /**
     * bit is the frame bitmap that rotate and flip start from. bitSeek is the snapshot of
     * imgCamera that the brightness and contrast sliders redraw from. bmp holds the most recent
     * adjusted photo. bitImage is the incoming photo.
     */
    Bitmap bitSeek, bitImage, bitmapImage, bmOriginal, bmp, bitmapOne, bit;

    TextView txt_category, txt_adjustment, txt_brightness, txt_contras, txt_opacity, txt_rotate;
    ImageView imgView_cateogory, img_home_plugin, imgView_adjustment, imgView_rotate, imgView_opacity
            , imgView_brighness, imgView_contras;
    SeekBar seekBright, seekContras, seekOpacity;
    Bitmap mainBit;
    /**
     * Child index in lin_home_plugin of the highlighted thumbnail, or -1 before any is
     * highlighted. It is used both as a tag value and as a child index, so thumbnails must be the
     * only children, added in tag order.
     */
    private int previousSelectedPosition = -1;
    /**
     * Index of the frame to show first, read from the "DRPOS" preference with a default of 0. It
     * indexes frame_original, so it must lie in 0..14.
     */
    int overlayPosition;
    SharedPreferences sharedPreference;
    String packplugin, packName, name;
    LinearLayout lin_home_plugin, lin_text, lin_backbtn, lin_save;
    TextView txt_name, txt_save;
    /**
     * Progress dialog shown while saving. It is created in LoadData.onPreExecute and dismissed in
     * onPostExecute.
     */
    Dialog pDialog;

    /**
     * The full-size frames and frame_thumb are parallel arrays. A thumbnail's tag is its
     * index here, so both arrays must stay the same length and order.
     */
    static int[] frame_original = {R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3,
            R.drawable.frame_4, R.drawable.frame_5, R.drawable.frame_6, R.drawable.frame_7, R.drawable.frame_8, R.drawable.frame_9
            , R.drawable.frame_10, R.drawable.frame_11, R.drawable.frame_12, R.drawable.frame_13,
            R.drawable.frame_14, R.drawable.frame_15};

    static int[] frame_thumb = {R.drawable.thumb_frame_1, R.drawable.thumb_frame_2, R.drawable.thumb_frame_3,
            R.drawable.thumb_frame_4, R.drawable.thumb_frame_5, R.drawable.thumb_frame_6, R.drawable.thumb_frame_7, R.drawable.thumb_frame_8,
            R.drawable.thumb_frame_9, R.drawable.thumb_frame_10, R.drawable.thumb_frame_11, R.drawable.thumb_frame_12, R.drawable.thumb_frame_13,
            R.drawable.thumb_frame_14, R.drawable.thumb_frame_15};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTablet(getApplicationContext())) {
            setContentView(R.layout.photo_activity);
        } else {
            setContentView(R.layout.photo_activity);
        }

        sharedPreference = PreferenceManager.getDefaultSharedPreferences(Photo_Activity.this);

        imgCategory_Back = findViewById(R.id.imgCategory_Back);
        imgAdjustment_Back = findViewById(R.id.imgAdjustment_Back);
        imgRotate_Back = findViewById(R.id.imgRotate_Back);
        imgOpacity_Back = findViewById(R.id.imgOpacity_Back);

        // Tints each back arrow with the color string in R.string.back_color. Color.parseColor
        // throws IllegalArgumentException unless that string is a color such as #RRGGBB or a known
        // color name.
        imgCategory_Back.setColorFilter(Color.parseColor(getResources().getString(R.string.back_color)));
        imgAdjustment_Back.setColorFilter(Color.parseColor(getResources().getString(R.string.back_color)));
        imgRotate_Back.setColorFilter(Color.parseColor(getResources().getString(R.string.back_color)));
        imgOpacity_Back.setColorFilter(Color.parseColor(getResources().getString(R.string.back_color)));

        imgCamera = findViewById(R.id.gpuimage);
        imgOverlay = findViewById(R.id.gpuimage1);
        // Reading "DRPOS" before the thumbnail loop matters because the loop uses it to pick both
        // the overlay and the highlighted thumbnail.
        overlayPosition = sharedPreference.getInt("DRPOS", 0);
        packplugin = sharedPreference.getString("package_name", null);

        // The photo comes only from this static field, so the previous screen must set it before
        // starting this activity. It is shown unchanged until a slider redraws imgCamera.
        bitImage = CommanUtil.bitMainImage;

        imgView_cateogory = findViewById(R.id.imgView_cateogory);
        imgView_adjustment = findViewById(R.id.imgView_adjustment);
        imgView_rotate = findViewById(R.id.imgView_rotate);
        imgView_opacity = findViewById(R.id.imgView_opacity);
        imgView_contras = findViewById(R.id.imgView_contras);
        imgView_brighness = findViewById(R.id.imgView_brighness);
        imgView_left_rotate = findViewById(R.id.imgView_left_rotate);
        imgView_right_rotate = findViewById(R.id.imgView_right_rotate);
        imgView_flip_left = findViewById(R.id.imgView_flip_left);
        imgView_flip_right = findViewById(R.id.imgView_flip_right);


        txt_name = findViewById(R.id.txt_name);
        lin_home_plugin = findViewById(R.id.lin_home_plugin);
        lin_text = findViewById(R.id.lin_text);


        seekBright = findViewById(R.id.seekBright);
        seekContras = findViewById(R.id.seekContras);
        seekOpacity = findViewById(R.id.seekOpacity);
        lin_backbtn = findViewById(R.id.lin_backbtn);
        hscrcoll = findViewById(R.id.hscrcoll);

        txt_category = findViewById(R.id.txt_category);
        txt_adjustment = findViewById(R.id.txt_adjustment);
        txt_rotate = findViewById(R.id.txt_rotate);
        txt_opacity = findViewById(R.id.txt_opacity);
        txt_brightness = findViewById(R.id.txt_brightness);
        txt_contras = findViewById(R.id.txt_contras);

        rel_category = findViewById(R.id.rel_category);
        rel_adjustment = findViewById(R.id.rel_adjustment);
        rel_rotate = findViewById(R.id.rel_rotate);
        rel_opacity = findViewById(R.id.rel_opacity);
        rel_rotate_scroll = findViewById(R.id.rel_rotate_scroll);
        rel_cameraImage = findViewById(R.id.rel_cameraImage);
        rel_left_rotate = findViewById(R.id.rel_left_rotate);
        rel_right_rotate = findViewById(R.id.rel_right_rotate);
        rel_flip_left = findViewById(R.id.rel_flip_left);
        rel_flip_right = findViewById(R.id.rel_flip_right);


        txt_save = findViewById(R.id.txt_save);
        lin_save = findViewById(R.id.lin_save);

        rel_seekOpacity = findViewById(R.id.rel_seekOpacity);
        rel_adjustment_seek = findViewById(R.id.rel_adjustment_seek);

        imgCamera.setImageBitmap(bitImage);


        // Creates one tappable thumbnail per frame_thumb entry. Each thumbnail is tagged with its
        // index i, which onClick later uses to pick the matching full-size frame.
        for (int i = 0; i < frame_thumb.length; i++) {
            img_home_plugin = new ImageView(getApplicationContext());
            img_home_plugin.setImageResource(frame_thumb[i]);
            // Each pass sets the overlay and decodes bit from the same
            // frame_original[overlayPosition], so after the loop both show the stored frame at
            // full opacity.
            imgOverlay.setImageResource(frame_original[overlayPosition]);
            // Rotate and flip act on bit: the full-size frame on screen.
            bit = BitmapFactory.decodeResource(getResources(),
                    frame_original[overlayPosition]);
            imgOverlay.setAlpha(255);
            img_home_plugin.setTag(i);
            img_home_plugin.setPadding(5, 5, 5, 5);
            img_home_plugin.setOnClickListener(this);
            lin_home_plugin.addView(img_home_plugin);
            bmOriginal = Utils.getBitmapFromDrawable(new BitmapDrawable(getResources(), bitImage));
            // Highlights the stored frame's thumbnail. On this first match
            // previousSelectedPosition is still -1, so the clearing branch is skipped and the null
            // child returned by getChildAt(-1) is never used.
            if (i == overlayPosition) {

                img_home_plugin.setBackgroundResource(R.drawable.custom_tab_border);

                View currentSelection = lin_home_plugin
                        .getChildAt(previousSelectedPosition);

                if (previousSelectedPosition != -1) {
                    currentSelection.setSelected(false);
                    currentSelection.setBackgroundColor(Color.parseColor("#1a1a1a"));
                }

                previousSelectedPosition = i;

            }

        }


        // Brightness runs 0..255 with 127 as no change, because onProgressChanged subtracts 127.
        // Contrast runs 0..127 with 63 giving a factor of 127/128, about 0.99. These calls come
        // before the listeners are attached, so they trigger no redraw while bitSeek is still
        // null.
        seekBright.setMax(255);
        seekBright.setProgress(127);

        seekOpacity.setProgress(255);

        seekContras.setMax(127);
        seekContras.setProgress(63);


        // Toggles the frame strip and closes the adjustment, rotate and opacity panels. It resets
        // every other tool icon to its idle drawable but leaves the category icon's own image
        // alone.
        rel_category.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hscrcoll.getVisibility() == View.GONE) {
                    hscrcoll.setVisibility(View.VISIBLE);
                } else {
                    hscrcoll.setVisibility(View.GONE);
                }
                imgView_adjustment.setImageResource(R.drawable.adjustment_btn);
                imgView_rotate.setImageResource(R.drawable.rotate_btn);
                imgView_opacity.setImageResource(R.drawable.opacity_btn);
                imgView_brighness.setImageResource(R.drawable.brightness_icon);
                imgView_contras.setImageResource(R.drawable.contras_icon);
                imgView_left_rotate.setImageResource(R.drawable.rotate_left_btn);
                imgView_right_rotate.setImageResource(R.drawable.rotate_right_btn);
                imgView_flip_left.setImageResource(R.drawable.flip_left_btn);
                imgView_flip_right.setImageResource(R.drawable.flip_right_btn);
                txt_brightness.setTextColor(Color.parseColor("#ffffff"));
                txt_contras.setTextColor(Color.parseColor("#ffffff"));
                rel_adjustment_seek.setVisibility(View.GONE);
                rel_rotate_scroll.setVisibility(View.GONE);
                rel_seekOpacity.setVisibility(View.GONE);

            }
        });

        lin_backbtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Shows only the contrast slider and re-captures imgCamera as it looks now. Because of
        // that, a brightness change made earlier becomes the base that contrast scales, so the two
        // effects stack.
        imgView_contras.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                seekContras.setVisibility(View.VISIBLE);
                seekBright.setVisibility(View.GONE);
                bitSeek = loadBitmapFromView(imgCamera);
                imgView_cateogory.setImageResource(R.drawable.category_btn);
                imgView_rotate.setImageResource(R.drawable.rotate_btn);
                imgView_opacity.setImageResource(R.drawable.opacity_btn);
                imgView_brighness.setImageResource(R.drawable.brightness_icon);
                imgView_contras.setImageResource(R.drawable.contras_icon_hover);
                imgView_left_rotate.setImageResource(R.drawable.rotate_left_btn);
                imgView_right_rotate.setImageResource(R.drawable.rotate_right_btn);
                imgView_flip_left.setImageResource(R.drawable.flip_left_btn);
                imgView_flip_right.setImageResource(R.drawable.flip_right_btn);
                txt_brightness.setTextColor(Color.parseColor("#ffffff"));
                txt_contras.setTextColor(Color.parseColor("#333333"));

            }
        });

        lin_save.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the panels, shows the dialog and captures the composite in LoadData. It
                // then opens Effect_Activity.
                new LoadData().execute();
            }
        });

        // Mirror of the contrast handler. It shows only the brightness slider and takes a fresh
        // snapshot, so a prior contrast change becomes the base that brightness shifts.
        imgView_brighness.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                seekBright.setVisibility(View.VISIBLE);
                seekContras.setVisibility(View.GONE);

                bitSeek = loadBitmapFromView(imgCamera);
                imgView_cateogory.setImageResource(R.drawable.category_btn);
                imgView_rotate.setImageResource(R.drawable.rotate_btn);
                imgView_opacity.setImageResource(R.drawable.opacity_btn);
                imgView_brighness.setImageResource(R.drawable.brightness_icon_hover);
                imgView_contras.setImageResource(R.drawable.contras_icon);
                imgView_left_rotate.setImageResource(R.drawable.rotate_left_btn);
                imgView_right_rotate.setImageResource(R.drawable.rotate_right_btn);
                imgView_flip_left.setImageResource(R.drawable.flip_left_btn);
                imgView_flip_right.setImageResource(R.drawable.flip_right_btn);
                txt_brightness.setTextColor(Color.parseColor("#333333"));
                txt_contras.setTextColor(Color.parseColor("#ffffff"));

            }
        });

        // Toggles only the opacity panel and closes the others. No snapshot is taken, because
        // opacity changes the overlay view's alpha and leaves the photo bitmap as it is.
        rel_opacity.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (rel_seekOpacity.getVisibility() == View.GONE) {
                    rel_seekOpacity.setVisibility(View.VISIBLE);

                } else {
                    rel_seekOpacity.setVisibility(View.GONE);
                }
                rel_adjustment_seek.setVisibility(View.GONE);
                rel_rotate_scroll.setVisibility(View.GONE);
                hscrcoll.setVisibility(View.GONE);
                imgView_cateogory.setImageResource(R.drawable.category_btn);
                imgView_adjustment.setImageResource(R.drawable.adjustment_btn);
                imgView_rotate.setImageResource(R.drawable.rotate_btn);
                imgView_brighness.setImageResource(R.drawable.brightness_icon);
                imgView_contras.setImageResource(R.drawable.contras_icon);
                imgView_left_rotate.setImageResource(R.drawable.rotate_left_btn);
                imgView_right_rotate.setImageResource(R.drawable.rotate_right_btn);
                imgView_flip_left.setImageResource(R.drawable.flip_left_btn);
                imgView_flip_right.setImageResource(R.drawable.flip_right_btn);
                txt_brightness.setTextColor(Color.parseColor("#ffffff"));
                txt_contras.setTextColor(Color.parseColor("#ffffff"));
            }
        });

        // Toggles the adjustment panel, closes the other panels and captures bitSeek. It
        // highlights the contrast icon and label but does not change which slider is visible, so
        // whichever slider was shown last stays shown.
        rel_adjustment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (rel_adjustment_seek.getVisibility() == View.GONE) {

                    rel_adjustment_seek.setVisibility(View.VISIBLE);
                } else {
                    rel_adjustment_seek.setVisibility(View.GONE);
                }
                hscrcoll.setVisibility(View.GONE);
                rel_seekOpacity.setVisibility(View.GONE);
                rel_rotate_scroll.setVisibility(View.GONE);
                bitSeek = loadBitmapFromView(imgCamera);
                imgView_cateogory.setImageResource(R.drawable.category_btn);
                imgView_rotate.setImageResource(R.drawable.rotate_btn);
                imgView_opacity.setImageResource(R.drawable.opacity_btn);
                imgView_brighness.setImageResource(R.drawable.brightness_icon);
                imgView_contras.setImageResource(R.drawable.contras_icon_hover);
                imgView_left_rotate.setImageResource(R.drawable.rotate_left_btn);
                imgView_right_rotate.setImageResource(R.drawable.rotate_right_btn);
                imgView_flip_left.setImageResource(R.drawable.flip_left_btn);
                imgView_flip_right.setImageResource(R.drawable.flip_right_btn);
                txt_brightness.setTextColor(Color.parseColor("#ffffff"));
                txt_contras.setTextColor(Color.parseColor("#333333"));

            }
        });

        seekBright.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Precondition: bitSeek must already hold a snapshot from the brightness, contrast or
            // adjustment tap. Each change redraws from that same snapshot rather than from the
            // last result, so returning the bar to 127 brings back the snapshot exactly.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                try {
                    // Example: progress 200 gives an offset of +73 and progress 0 gives -127. The
                    // offset is added to R, G and B of every pixel, and the ColorMatrix clamps the
                    // results to 0..255.
                    int brightness = progress - 127;
                    // Allocates a new full-size ARGB_8888 bitmap on every slider step. If that or
                    // the drawing runs out of memory, the error is caught and imgCamera keeps its
                    // previous image.
                    bmp = Bitmap.createBitmap(bitSeek.getWidth(),
                            bitSeek.getHeight(), Bitmap.Config.ARGB_8888);

                    // Shift each RGB channel by the brightness offset
                    float[] array = new float[]{
                            1, 0, 0, 0, brightness,
                            0, 1, 0, 0, brightness,
                            0, 0, 1, 0, brightness,
                            0, 0, 0, 1, 0};
                    ColorMatrix matrix = new ColorMatrix();
                    matrix.set(array);
                    Paint ptBrightness = new Paint();
                    ptBrightness.setColorFilter(new ColorMatrixColorFilter(
                            matrix));
                    Canvas cnvsBrightness = new Canvas(bmp);
                    cnvsBrightness.drawBitmap(bitSeek, 0, 0, ptBrightness);

                    imgCamera.setImageBitmap(bmp);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }

            }
        });
        seekContras.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // If the target bitmap cannot be allocated, the handler returns before building
                // the matrix, and the photo stays as it was.
                try {
                    bmp = Bitmap.createBitmap(bitSeek.getWidth(),
                            bitSeek.getHeight(), Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError e1) {
                    e1.printStackTrace();
                    return;
                }
                // Maps progress 0..127 to a factor of 0.5..about 1.49. Example: progress 63 gives
                // (63+64)/128 = 0.992, and progress 127 gives 191/128 = 1.492. The matrix
                // multiplies R, G and B by this factor with no offset, so brighter pixels change
                // more than dark ones, and results are clamped at 255.
                float mContrast = (float) ((progress + 64) / 128.0);

                try {

                    // Scale each RGB channel by the contrast factor
                    ColorMatrix cm = new ColorMatrix(new float[]
                            {mContrast, 0, 0, 0, 0,
                                    0, mContrast, 0, 0, 0,
                                    0, 0, mContrast, 0, 0, 0, 0, 0, 1, 0});

                    Paint ptContrast = new Paint();
                    ptContrast.setColorFilter(new ColorMatrixColorFilter(cm));
                    Canvas cnvsContrast = new Canvas(bmp);
                    cnvsContrast.drawBitmap(bitSeek, 0, 0, ptContrast);

                    imgCamera.setImageBitmap(bmp);

                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }

            }
        });

        seekOpacity.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // Passes progress straight to ImageView.setAlpha(int), which takes 0 (invisible)
                // to 255 (opaque). Only the frame fades; the photo underneath is untouched.
                imgOverlay.setAlpha(progress);

            }
        });

        // Toggles the rotate/flip panel and closes the others. The four rotate and flip icons keep
        // whatever highlight they last had.
        rel_rotate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (rel_rotate_scroll.getVisibility() == View.GONE) {
                    rel_rotate_scroll.setVisibility(View.VISIBLE);
                } else {
                    rel_rotate_scroll.setVisibility(View.GONE);
                }
                rel_adjustment_seek.setVisibility(View.GONE);
                rel_seekOpacity.setVisibility(View.GONE);
                hscrcoll.setVisibility(View.GONE);
                imgView_cateogory.setImageResource(R.drawable.category_btn);
                imgView_adjustment.setImageResource(R.drawable.adjustment_btn);
                imgView_opacity.setImageResource(R.drawable.opacity_btn);
                imgView_brighness.setImageResource(R.drawable.brightness_icon);
                imgView_contras.setImageResource(R.drawable.contras_icon);
                txt_brightness.setTextColor(Color.parseColor("#ffffff"));
                txt_contras.setTextColor(Color.parseColor("#ffffff"));

            }
        });

        rel_left_rotate.setOnClickListener(new OnClickListener() {

            @SuppressWarnings("static-access")
            @Override
            public void onClick(View v) {

                imgView_left_rotate.setImageResource(R.drawable.rotate_left_btn_hover);
                imgView_right_rotate.setImageResource(R.drawable.rotate_right_btn);
                imgView_flip_left.setImageResource(R.drawable.flip_left_btn);
                imgView_flip_right.setImageResource(R.drawable.flip_right_btn);
                imgView_cateogory.setImageResource(R.drawable.category_btn);
                imgView_adjustment.setImageResource(R.drawable.adjustment_btn);
                imgView_opacity.setImageResource(R.drawable.opacity_btn);
                imgView_brighness.setImageResource(R.drawable.brightness_icon);
                imgView_contras.setImageResource(R.drawable.contras_icon);
                txt_brightness.setTextColor(Color.parseColor("#ffffff"));
                txt_contras.setTextColor(Color.parseColor("#ffffff"));

                try {
                    Matrix matrix = new Matrix();
                    // Positive angles turn clockwise on screen, since Android's y axis points
                    // down. The result is stored back into bit, so rotations accumulate. Four taps
                    // return to the start, and each quarter turn swaps width and height, e.g.
                    // 400x600 becomes 600x400.
                    matrix.postRotate(90);
                    bit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
                    imgOverlay.setImageBitmap(bit);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        });

        rel_right_rotate.setOnClickListener(new OnClickListener() {

            @SuppressWarnings("static-access")
            @Override
            public void onClick(View v) {
                imgView_left_rotate.setImageResource(R.drawable.rotate_left_btn);
                imgView_right_rotate.setImageResource(R.drawable.rotate_right_btn_hover);
                imgView_flip_left.setImageResource(R.drawable.flip_left_btn);
                imgView_flip_right.setImageResource(R.drawable.flip_right_btn);
                imgView_cateogory.setImageResource(R.drawable.category_btn);
                imgView_adjustment.setImageResource(R.drawable.adjustment_btn);
                imgView_opacity.setImageResource(R.drawable.opacity_btn);
                imgView_brighness.setImageResource(R.drawable.brightness_icon);
                imgView_contras.setImageResource(R.drawable.contras_icon);
                txt_brightness.setTextColor(Color.parseColor("#ffffff"));
                txt_contras.setTextColor(Color.parseColor("#ffffff"));

                try {
                    Matrix matrix = new Matrix();
                    // Same as the other rotate button but turning -90 degrees. One tap of each
                    // cancels out, because both rotate the stored bit.
                    matrix.postRotate(-90);
                    bit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
                    imgOverlay.setImageBitmap(bit);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        });

        rel_flip_left.setOnClickListener(new OnClickListener() {

            @SuppressWarnings("static-access")
            @Override
            public void onClick(View v) {
                imgView_left_rotate.setImageResource(R.drawable.rotate_left_btn);
                imgView_right_rotate.setImageResource(R.drawable.rotate_right_btn);
                imgView_flip_left.setImageResource(R.drawable.flip_left_btn_hover);
                imgView_flip_right.setImageResource(R.drawable.flip_right_btn);
                imgView_cateogory.setImageResource(R.drawable.category_btn);
                imgView_adjustment.setImageResource(R.drawable.adjustment_btn);
                imgView_opacity.setImageResource(R.drawable.opacity_btn);
                imgView_brighness.setImageResource(R.drawable.brightness_icon);
                imgView_contras.setImageResource(R.drawable.contras_icon);
                txt_brightness.setTextColor(Color.parseColor("#ffffff"));
                txt_contras.setTextColor(Color.parseColor("#ffffff"));

                try {
                    // flag is shared by both flip buttons, and flipping only changes what
                    // imgOverlay shows, never bit itself. Example: flip left sets flag to 1, and a
                    // following flip right takes the else branch, showing bit unflipped and
                    // setting flag to 0. Any later rotate also starts from the unflipped bit.
                    if (flag == 0) {
                        imgOverlay.setImageBitmap(flipImage(bit, FLIP_HORIZONTAL));
                        flag = 1;

                    } else {
                        Matrix matrix = new Matrix();
                        // A scale of (1, 1) is the identity, so this branch shows a plain copy of
                        // bit.
                        matrix.preScale(1, 1);

                        Bitmap flippedImage = Bitmap.createBitmap(bit, 0, 0,
                                bit.getWidth(), bit.getHeight(), matrix, true);
                        imgOverlay.setImageBitmap(flippedImage);
                        flag = 0;
                    }

                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        });

        rel_flip_right.setOnClickListener(new OnClickListener() {

            @SuppressWarnings("static-access")
            @Override
            public void onClick(View v) {

                imgView_left_rotate.setImageResource(R.drawable.rotate_left_btn);
                imgView_right_rotate.setImageResource(R.drawable.rotate_right_btn);
                imgView_flip_left.setImageResource(R.drawable.flip_left_btn);
                imgView_flip_right.setImageResource(R.drawable.flip_right_btn_hover);
                imgView_cateogory.setImageResource(R.drawable.category_btn);
                imgView_adjustment.setImageResource(R.drawable.adjustment_btn);
                imgView_opacity.setImageResource(R.drawable.opacity_btn);
                imgView_brighness.setImageResource(R.drawable.brightness_icon);
                imgView_contras.setImageResource(R.drawable.contras_icon);
                txt_brightness.setTextColor(Color.parseColor("#ffffff"));
                txt_contras.setTextColor(Color.parseColor("#ffffff"));

                try {
                    if (flag == 0) {
                        // FLIP_VERTICAL mirrors the frame top to bottom, and the other flip
                        // button's FLIP_HORIZONTAL mirrors it left to right.
                        imgOverlay.setImageBitmap(flipImage(bit, FLIP_VERTICAL));
                        flag = 1;

                    } else {
                        Matrix matrix = new Matrix();
                        matrix.preScale(1, 1);

                        Bitmap flippedImage = Bitmap.createBitmap(bit, 0, 0,
                                bit.getWidth(), bit.getHeight(), matrix, true);
                        imgOverlay.setImageBitmap(flippedImage);
                        flag = 0;
                    }

                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Renders a view into a new ARGB_8888 bitmap at the view's on-screen size, not at the source
     * bitmap's resolution. The result includes the ImageView's scaling and any empty area its
     * scale type leaves. A view not yet measured is measured and laid out at the origin first; an
     * already laid-out view is re-laid out at its current bounds before drawing.
     */
    private Bitmap loadBitmapFromView(ImageView v) {
        Bitmap b;
        if (v.getMeasuredHeight() <= 0) {
            v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(c);
        } else {

            b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            v.draw(c);
        }

        return b;

    }

    /**
     * Same capture as loadBitmapFromView but for a layout. Drawing the layout draws its children
     * too, so the adjusted photo and the frame, with its alpha, rotation or flip, come out merged
     * into one bitmap.
     */
    private Bitmap loadBitmapFromLayout(RelativeLayout v) {
        Bitmap b;
        if (v.getMeasuredHeight() <= 0) {
            v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(c);
        } else {

            b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            v.draw(c);
        }

        return b;

    }

    /**
     * Codes accepted by flipImage; any other value makes it return null.
     */
    public static final int FLIP_VERTICAL = 1;
    public static final int FLIP_HORIZONTAL = 2;

    /**
     * Mirrors src by scaling one axis by -1 and returns a new bitmap of the same size, leaving src
     * unchanged. FLIP_VERTICAL negates y (top to bottom) and FLIP_HORIZONTAL negates x (left to
     * right).
     */
    public Bitmap flipImage(Bitmap src, int type) {
        Matrix matrix = new Matrix();

        if (type == FLIP_VERTICAL) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == FLIP_HORIZONTAL) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }

        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
                matrix, true);

    }

    /**
     * show() can throw WindowManager.BadTokenException when the activity's window is no longer
     * valid. That case is swallowed and the dialog is still configured and returned. The custom
     * layout is applied after show() because the dialog's window content is set up at that point.
     */
    public ProgressDialog createSaveDialog(Context context) {
        ProgressDialog pdsave = new ProgressDialog(context);
        try {
            pdsave.show();
        } catch (WindowManager.BadTokenException e) {
        }
        pdsave.setCancelable(false);
        pdsave.setContentView(R.layout.save_progressdialog);
        pdsave.setMessage("Please wait...");
        return pdsave;
    }

    /**
     * Runs the save step. The UI reset happens in onPreExecute, the capture and hand-off happen in
     * onPostExecute, and both run on the main thread.
     */
    public class LoadData extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
            super.onPreExecute();
            // Closes every panel and slider and resets all icons to their idle drawables before
            // the progress dialog appears.
            rel_adjustment_seek.setVisibility(View.GONE);
            rel_seekOpacity.setVisibility(View.GONE);
            rel_rotate_scroll.setVisibility(View.GONE);
            hscrcoll.setVisibility(View.GONE);
            seekBright.setVisibility(View.GONE);
            seekContras.setVisibility(View.GONE);
            seekOpacity.setVisibility(View.GONE);
            imgView_cateogory.setImageResource(R.drawable.category_btn);
            imgView_adjustment.setImageResource(R.drawable.adjustment_btn);
            imgView_rotate.setImageResource(R.drawable.rotate_btn);
            imgView_opacity.setImageResource(R.drawable.opacity_btn);
            imgView_brighness.setImageResource(R.drawable.brightness_icon);
            imgView_contras.setImageResource(R.drawable.contras_icon);
            imgView_left_rotate.setImageResource(R.drawable.rotate_left_btn);
            imgView_right_rotate.setImageResource(R.drawable.rotate_right_btn);
            imgView_flip_left.setImageResource(R.drawable.flip_left_btn);
            imgView_flip_right.setImageResource(R.drawable.flip_right_btn);
            txt_brightness.setTextColor(Color.parseColor("#ffffff"));
            txt_contras.setTextColor(Color.parseColor("#ffffff"));
            pDialog = createSaveDialog(Photo_Activity.this);
            pDialog.show();
        }

        /**
         * No work runs off the main thread, so onPostExecute follows almost at once.
         */
        protected Void doInBackground(Void... arg0) {
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Views are laid out and drawn only on the main thread, so the capture runs here. The
            // result is handed to the next screen only through CommanUtil.bitFinalImage, so it
            // must be set before that activity starts.
            CommanUtil.bitFinalImage = loadBitmapFromLayout(rel_cameraImage);
            Intent i = new Intent(Photo_Activity.this, Effect_Activity.class);
            // If Effect_Activity is already in the task, activities above it are removed and that
            // instance is brought forward instead of a new one being stacked.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            // Dismissed only after the next activity has been requested, so the dialog covers the
            // capture and the launch.
            pDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Handles a thumbnail tap by showing the matching full-size frame at full opacity, bordering
     * the tapped thumbnail and clearing the old highlight.
     */
    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        imgOverlay.setImageResource(frame_original[position]);
        imgOverlay.setAlpha(255);

        v.setBackgroundResource(R.drawable.custom_tab_border);
        View currentSelection = lin_home_plugin.getChildAt(previousSelectedPosition);

        bit = BitmapFactory.decodeResource(getResources(),
                frame_thumb[position]);

        // Clears the old highlight only when there was one and it differs from the tapped
        // thumbnail. Re-tapping the same thumbnail keeps its border.
        if (previousSelectedPosition != -1 && previousSelectedPosition != position) {
            currentSelection.setSelected(false);
            currentSelection.setBackgroundColor(Color
                    .parseColor("#1a1a1a"));
        }
        previousSelectedPosition = position;
        // Re-decoding the full-size frame drops any rotation of the previous frame, so rotate and
        // flip start again from the new frame upright. flag is not reset, so the next flip tap
        // follows whatever state the last flip left.
        bit = BitmapFactory.decodeResource(getResources(),
                frame_original[position]);
    }

    /**
     * 0 means the next flip tap mirrors the frame, and 1 means it shows bit unflipped. It is
     * shared by both flip buttons.
     */
    int flag = 0;

    /**
     * SCREENLAYOUT_SIZE_MASK keeps only the size-class bits of screenLayout, dropping the other
     * flags packed into the same int before the comparison.
     */
    public boolean isTablet(Context context) {
        // Both large and extra-large screens count.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

}
