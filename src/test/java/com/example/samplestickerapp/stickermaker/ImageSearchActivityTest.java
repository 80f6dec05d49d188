/*
 * Drives ImageSearchActivity against the local test backend that the TestSupport.Backend rule
 * provides. The query extra must become a Google image-search URL loaded in the WebView. A result
 * link carrying an imgurl parameter is intercepted to show a preview of the backend's image
 * instead of navigating. The download button then saves that image to a fixed cache file and
 * returns its Uri with RESULT_OK. Finally, the saved file's centre pixel is compared with the
 * served PNG's.
 */
package com.example.samplestickerapp.stickermaker;

import static com.example.samplestickerapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.example.samplestickerapp.TestSupport;
import com.example.samplestickerapp.imagesearch.ImageSearchActivity;
import com.stickify.stickermaker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.URLEncoder;

import backend.BackendServer;

/** Job 22: a picked web image is previewed and saved to the cache for the cropper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSearchActivityTest {
    /**
     * The rule supplies backend.server, whose baseUrl serves the image that the preview loads.
     */
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();

    @Test
    public void searchLoadsResultsAndPickedImageIsSavedForTheCropper() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSearchActivity.class).putExtra("q", "red cat");
        ImageSearchActivity activity = Robolectric.buildActivity(ImageSearchActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        // The space in the query is encoded as '+'.
        assertEquals("https://google.com/search?tbm=isch&q=red+cat", shadowOf(webView).getLastLoadedUrl());

        // A result link with an image URL opens the preview instead of navigating.
        String image = backend.server.baseUrl() + "/images/cat.png";
        // The image URL is percent-encoded, so its own ':' and '/' stay inside the single imgurl
        // parameter of the result link.
        String result = "https://www.google.com/imgres?imgurl=" + URLEncoder.encode(image, "UTF-8") + "&tbnid=1";
        // Returning true means the WebView does not load the link and the activity handles it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, result));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageDownloadParent).getVisibility());
        // The preview image loads asynchronously, so waitFor polls until its card becomes visible.
        waitFor("the preview", () -> activity.findViewById(R.id.cvImagePreview).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.imageDownloadButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri saved = shadowOf(activity).getResultIntent().getParcelableExtra("web_image");
        // The picked image always goes to the same cache file name, overwriting any earlier pick.
        assertEquals(new File(activity.getCacheDir(), "sticker_maker_temp_file.png").getPath(), saved.getPath());
        Bitmap file = BitmapFactory.decodeFile(saved.getPath());
        byte[] served = BackendServer.png("cat.png", 256);
        // The served PNG, built with the 256 argument, is decoded and its centre pixel is sampled
        // at (128, 128).
        int colour = BitmapFactory.decodeByteArray(served, 0, served.length).getPixel(128, 128);
        // Comparing centres rather than exact sizes keeps the check valid even if the saved image
        // was scaled.
        assertEquals(colour, file.getPixel(file.getWidth() / 2, file.getHeight() / 2));
    }
}
