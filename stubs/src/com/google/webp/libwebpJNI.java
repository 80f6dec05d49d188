// Stand-in for com.google.webp.libwebpJNI, the webp_wrap native entry points (native library not
// served): reads the frames of an animated WebP. Frame numbers start at 1.
package com.google.webp;

import java.util.List;

public class libwebpJNI {
    public static int getFrameCount(byte[] data, long size) {
        return WebpContainer.frames(data, size).size();
    }

    /** The frame as a still WebP; frameDim[0] gets its width, frameDuration[0] its duration. */
    public static byte[] getFrameData(byte[] data, long size, int[] frameDim, int[] frameDuration, int frame) {
        List<WebpContainer.Frame> frames = WebpContainer.frames(data, size);
        WebpContainer.Frame f = frames.get(frame - 1);
        if (frameDim != null && frameDim.length > 0) frameDim[0] = f.width;
        if (frameDuration != null && frameDuration.length > 0) frameDuration[0] = f.durationMs;
        return WebpContainer.stillOf(f);
    }

    /** 0 blends the frame over the previous one, 1 does not. */
    public static int getFrameBlendingOption(byte[] data, long size, int frame) {
        return WebpContainer.frames(data, size).get(frame - 1).blend ? 0 : 1;
    }

    public static int getFrameDuration(byte[] data, long size, int frame) {
        return WebpContainer.frames(data, size).get(frame - 1).durationMs;
    }
}
