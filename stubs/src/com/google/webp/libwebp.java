// Stand-in for com.google.webp.libwebp, the webp_wrap SWIG binding of libwebp (native library not
// served): arrays that hold a GIF's encoded frames, and their assembly into an animated WebP
// (see WebpContainer).
package com.google.webp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class libwebp {
    public static SWIGTYPE_p_int new_intArray(int n) {
        return new SWIGTYPE_p_int(n);
    }

    /** The stand-in's array is plain Java memory, which the collector frees. */
    public static void delete_intArray(SWIGTYPE_p_int array) {
    }

    public static void intArray_setitem(SWIGTYPE_p_int array, int index, int value) {
        array.values[index] = value;
    }

    public static SWIGTYPE_p_p_uint8_t new_frameArray(int n) {
        return new SWIGTYPE_p_p_uint8_t(n);
    }

    /** Drops the frame copies that frameArray_setitem made. */
    public static void delete_frameArray(SWIGTYPE_p_p_uint8_t array) {
        Arrays.fill(array.frames, null);
    }

    public static void frameArray_setitem(SWIGTYPE_p_p_uint8_t array, int index, byte[] data, int length) {
        byte[] copy = new byte[length];
        System.arraycopy(data, 0, copy, 0, length);
        array.frames[index] = copy;
    }

    public static SWIGTYPE_p_size_t new_sizeArray(int n) {
        return new SWIGTYPE_p_size_t(n);
    }

    /** The stand-in's array is plain Java memory, which the collector frees. */
    public static void delete_sizeArray(SWIGTYPE_p_size_t array) {
    }

    public static void sizeArray_setitem(SWIGTYPE_p_size_t array, int index, long value) {
        array.values[index] = value;
    }

    /**
     * The first frameCount frames as one animated WebP. totalDuration[0] and loopCount[0] come
     * back filled; blend option 0 blends a frame over the previous one, any other value does not.
     */
    public static byte[] encodeAnimation(SWIGTYPE_p_p_uint8_t frames, SWIGTYPE_p_size_t sizes, int[] totalDuration,
                                         int[] loopCount, int frameCount, SWIGTYPE_p_int durations,
                                         SWIGTYPE_p_int blendOptions) {
        List<WebpContainer.Frame> list = new ArrayList<>();
        int total = 0;
        for (int i = 0; i < frameCount; i++) {
            WebpContainer.Frame frame = WebpContainer.frameOf(frames.frames[i], (int) sizes.values[i]);
            frame.durationMs = durations.values[i];
            frame.blend = blendOptions.values[i] == 0;
            total += frame.durationMs;
            list.add(frame);
        }
        if (totalDuration != null && totalDuration.length > 0) totalDuration[0] = total;
        if (loopCount != null && loopCount.length > 0) loopCount[0] = 0;
        return WebpContainer.assemble(list, 0);
    }
}
