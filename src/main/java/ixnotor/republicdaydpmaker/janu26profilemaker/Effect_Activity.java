/*
 * Displays the saved composite in an ImageView built in code, with no layout resource.
 */
package ixnotor.republicdaydpmaker.janu26profilemaker;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the composite that Photo_Activity saved in CommanUtil.bitFinalImage.
 */
public class Effect_Activity extends Activity {

    ImageView imgFinal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imgFinal = new ImageView(this);
        // Reads the shared slot once, at creation, so the view does not follow later changes to
        // it.
        imgFinal.setImageBitmap(CommanUtil.bitFinalImage);
        setContentView(imgFinal);
    }
}
