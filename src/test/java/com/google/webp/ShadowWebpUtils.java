package com.google.webp;

import com.example.samplestickerapp.helpers.WebpUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for WebpUtils' own native method of the webp_wrap library (not served): the frame
 * duration comes from the stand-in's reader of animated WebP files. Registered in
 * robolectric.properties, which also instruments WebpUtils.
 */
@Implements(WebpUtils.class)
public class ShadowWebpUtils {
    @Implementation
    protected static int getFrameDuration(byte[] data, long fileSize, int frameIndex) {
        return libwebpJNI.getFrameDuration(data, fileSize, frameIndex);
    }
}
