package com.example.samplestickerapp.stickermaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.example.samplestickerapp.helpers.WebpUtils;
import com.google.webp.libwebpJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Job 20: a GIF becomes an animated WebP sticker with all its frames. */
@RunWith(RobolectricTestRunner.class)
public class GifToWebpTest {
    @Test
    public void threeFrameGifBecomesAnimatedWebpWithThreeFrames() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File gif = new File(context.getCacheDir(), "three.gif");
        try (InputStream in = getClass().getResourceAsStream("/maker/three_frames.gif")) {
            Files.copy(in, gif.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        File out = new File(context.getFilesDir(), "animatedWebp/converted.webp");
        out.getParentFile().mkdirs();

        assertNull(WebpUtils.convertGifToWebp(context, gif.getPath(), out, null, true));

        byte[] webp = Files.readAllBytes(out.toPath());
        assertEquals("RIFF", new String(webp, 0, 4));
        assertTrue(WebpUtils.isAnimated(out));
        assertEquals(3, libwebpJNI.getFrameCount(webp, webp.length));
    }
}
