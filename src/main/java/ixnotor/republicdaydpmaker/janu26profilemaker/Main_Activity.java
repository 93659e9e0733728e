/*
 * Launcher that asks the system picker for an image as soon as it is created. onActivityResult
 * decodes the returned content into a bitmap, stores it in CommanUtil.bitMainImage and starts
 * Photo_Activity. It then always finishes, so this screen never stays in the back stack.
 */
package ixnotor.republicdaydpmaker.janu26profilemaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;

/**
 * Launcher: asks the system for a photo, hands it to Photo_Activity through
 * CommanUtil.bitMainImage, and finishes. A cancelled pick, or one that is no image, opens nothing.
 */
public class Main_Activity extends Activity {

    static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        startActivityForResult(i, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            Bitmap photo = null;
            // A failed open or read is only logged, so photo stays null and no editor is started.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                photo = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // decodeStream returns null for data that is no image, such as a text file.
            if (photo != null) {
                CommanUtil.bitMainImage = photo;
                startActivity(new Intent(Main_Activity.this, Photo_Activity.class));
            }
        }
        // Runs on every outcome, including a cancelled pick and a failed decode.
        finish();
    }
}
