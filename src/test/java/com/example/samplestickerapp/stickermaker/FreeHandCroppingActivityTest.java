package com.example.samplestickerapp.stickermaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.stickify.stickermaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The lasso crop of job 19 opens and draws its image with the magnifier off (its default). */
@RunWith(RobolectricTestRunner.class)
public class FreeHandCroppingActivityTest {
    @Test
    public void cropViewDrawsWithoutMagnifier() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lasso.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeHandCroppingActivity.class)
                .putExtra("hand_crop_image_uri", Uri.fromFile(file));
        FreeHandCroppingActivity activity = Robolectric.buildActivity(FreeHandCroppingActivity.class, intent).setup().get();
        View cropView = ((ViewGroup) activity.findViewById(R.id.layout)).getChildAt(0);
        cropView.layout(0, 0, 300, 240);
        cropView.draw(new Canvas(Bitmap.createBitmap(300, 240, Bitmap.Config.ARGB_8888)));
    }
}
