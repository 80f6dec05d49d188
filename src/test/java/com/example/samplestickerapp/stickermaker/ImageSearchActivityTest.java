package com.example.samplestickerapp.stickermaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.example.samplestickerapp.imagesearch.ImageSearchActivity;
import com.stickify.stickermaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Job 22: a picked web image is previewed and saved to the cache for the cropper. */
@RunWith(RobolectricTestRunner.class)
public class ImageSearchActivityTest {
    @Test
    public void searchLoadsResultsAndPickedImageIsSavedForTheCropper() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSearchActivity.class).putExtra("q", "red cat");
        ImageSearchActivity activity = Robolectric.buildActivity(ImageSearchActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("https://google.com/search?tbm=isch&q=red+cat", shadowOf(webView).getLastLoadedUrl());

        // A result link with an image URL opens the preview instead of navigating.
        String result = "https://www.google.com/imgres?imgurl=http%3A%2F%2Flocalhost%2Fcat.png&tbnid=1";
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, result));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageDownloadParent).getVisibility());

        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.imageDownloadButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri saved = shadowOf(activity).getResultIntent().getParcelableExtra("web_image");
        assertEquals(new File(activity.getCacheDir(), "sticker_maker_temp_file.png").getPath(), saved.getPath());
        assertTrue(new File(saved.getPath()).length() > 0);
    }
}
