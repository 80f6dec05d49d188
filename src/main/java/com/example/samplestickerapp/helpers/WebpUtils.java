/*
 * Converts GIFs and animated WebP files into 512-pixel square WebP stickers, and checks whether
 * existing WebP files meet sticker rules, through a native WebP binding. convertGifToWebp encodes
 * each GIF frame, bundles the frames with libwebp.encodeAnimation, and drops more frames on each
 * pass until the result fits a byte budget. encodeAnimatedWebp pulls each frame out of a WebP,
 * pads and rescales it with scaleToSquare, recompresses it with compressToWebp, and re-encodes the
 * animation. The header readers assume a fresh stream: isExtendedWebp leaves it at byte 16, and
 * isAnimated and isStickerCompatible read fields from that position.
 */
package com.example.samplestickerapp.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.example.samplestickerapp.stickermaker.gif.GifFrameEncoder;
import com.google.webp.SWIGTYPE_p_int;
import com.google.webp.SWIGTYPE_p_p_uint8_t;
import com.google.webp.SWIGTYPE_p_size_t;
import com.google.webp.libwebp;
import com.google.webp.libwebpJNI;
import com.waynejo.androidndkgif.GifDecoder;
import com.waynejo.androidndkgif.GifImageIterator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;

public class WebpUtils {
    /**
     * Called by encodeAnimatedWebp with a whole percentage from 0 to 100 after each frame is
     * processed.
     */
    public interface ProgressListener {
        void onProgress(int progress);
    }

    // Load the native library
    static {
        // Must run before getFrameDuration is called, because that method is native and resolves
        // against this library.
        System.loadLibrary("webp_wrap");
    }

    /**
     * Bit mask tested against the VP8X flags byte, where 0x02 marks an animated WebP.
     */
    static byte animationFlag = 2;

    /**
     * The image is centered on a transparent square canvas before scaling, so a non-square input
     * keeps its aspect ratio instead of stretching. For example, 300x200 becomes a 300x300 canvas
     * with left 0 and top 50, then scales to size x size.
     */
    public static Bitmap scaleToSquare(Bitmap bitmap, int size) {
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();

        // Determine the larger dimension of the bitmap
        int maxDimension = Math.max(originalHeight, originalWidth);

        // Create a new transparent square bitmap
        Bitmap squareBitmap = Bitmap.createBitmap(maxDimension, maxDimension, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(squareBitmap);

        // Calculate position to draw the original bitmap at the center of the new square bitmap
        int left = (maxDimension - originalWidth) / 2;
        int top = (maxDimension - originalHeight) / 2;

        // Draw the original bitmap onto the new square bitmap
        canvas.drawBitmap(bitmap, left, top, null);

        // Scale the new square bitmap to the desired size
        return Bitmap.createScaledBitmap(squareBitmap, size, size, false);
    }

    /**
     * Returns null on success, or an error message when the GIF has at most one frame or cannot be
     * brought under the size limit.
     */
    public static String convertGifToWebp(Context context, String filePath, File destinationFile, Rect rect, boolean applyCrop) throws IOException {
        boolean isAnimationSupported;
        GifDecoder gifDecoder = new GifDecoder();
        GifImageIterator iterator = gifDecoder.loadUsingIterator(filePath);
        // Counts only non-null frames from the iterator, and that count sizes every native array
        // and bounds the frame loop below.
        int frameNum = 0;
        while (iterator.hasNext()) {
            if (iterator.next() != null) {
                frameNum++;
            }
        }
        iterator.close();
        String error = null;

        if (frameNum > 1) {
            isAnimationSupported = true;
        } else {
            isAnimationSupported = false;
        }

        if (isAnimationSupported) {
            // Byte budget for the encoded animation. The file is written only when the output is
            // strictly smaller than this.
            int maxSize = 296960;
            GifFrameEncoder encoder = new GifFrameEncoder(context, filePath);
            HashSet<Integer> skipIndex = new HashSet<>();
            // skip is the divisor for dropping frames on later passes and shrinks toward 2.
            // quality starts at its floor of 10, so it stays at 10. iteration caps the number of
            // passes at four.
            int skip = 4, quality = 10;
            int iteration = 4;
            boolean shouldIterate = false;
            int newFrameNum = 0;
            byte[] frames;

            // Re-encode, dropping more frames each pass, until the result fits the size limit
            do {
                // The native arrays are allocated again on every pass with frameNum + 5 slots,
                // which is always enough for the kept frames.
                SWIGTYPE_p_p_uint8_t frameBuffers = libwebp.new_frameArray(frameNum + 5);
                SWIGTYPE_p_size_t frameSizes = libwebp.new_sizeArray(frameNum + 5);
                SWIGTYPE_p_int frameDurations = libwebp.new_intArray(frameNum + 5);

                // Blending options, which control how non-transparent pixels
                // of the previous frame are combined with the current frame
                SWIGTYPE_p_int blendOptions = libwebp.new_intArray(frameNum + 5);

                // Every blend option is set to 0 for GIF frames.
                for (int blendIndex = 0; blendIndex < frameNum + 5; blendIndex++) {
                    libwebp.intArray_setitem(blendOptions, blendIndex, 0);
                }

                // Kept frames are packed from slot 0 upward, so newFrameNum is both the running
                // count and the next slot plus one.
                newFrameNum = 0;
                for (int index = 0; index < frameNum; index++) {
                    // skipIndex carries over between passes, so frames dropped earlier stay
                    // dropped.
                    if (skipIndex.contains(index)) {
                        continue;
                    }
                    // Nothing is dropped on the first pass. Later passes also drop index multiples
                    // of skip, but always keep the first and last frames. For example, with 12
                    // frames, pass two (skip 3) drops 3, 6 and 9, and pass three (skip 2) also
                    // drops 2, 4, 8 and 10.
                    if (shouldIterate && !(index == 0 || index == frameNum - 1) && (index % skip == 0)) {
                        skipIndex.add(index);
                    } else {
                        newFrameNum++;
                        byte[] encodedImage = encoder.encodeFrame(index, 100, quality, rect, applyCrop, false);

                        libwebp.frameArray_setitem(frameBuffers, newFrameNum - 1, encodedImage, encodedImage.length);
                        libwebp.sizeArray_setitem(frameSizes, newFrameNum - 1, encodedImage.length);
                        // Each frame duration is floored at 8 ms, the same minimum that
                        // isStickerCompatible requires.
                        libwebp.intArray_setitem(frameDurations, newFrameNum - 1, Math.max(encoder.getFrameDelay(), 8));
                    }
                }


                frames = libwebp.encodeAnimation(frameBuffers, frameSizes, new int[1], new int[1], newFrameNum, frameDurations, blendOptions);

                // Oversized output makes the next pass more aggressive.
                if (frames.length > maxSize) {
                    skip = Math.max(2, skip - 1);
                    quality = Math.max(10, quality - 10);
                    shouldIterate = true;
                }
                iteration--;
            } while (frames.length > maxSize && iteration > 0);

            encoder.release();

            // A pass that kept only one frame is reported as invalid, even when the output fits.
            if (newFrameNum == 1) {
                error = "Not a valid GIF file";
            } else if (frames.length < maxSize) {
                FileOutputStream fos = new FileOutputStream(destinationFile, false);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                bos.write(frames);
                bos.flush();
                bos.close();
                // 4 - iteration equals the number of encoding passes that ran.
                Log.d("CropGif", String.format("Passes taken %d", 4 - iteration));
                Log.d("CropGif", String.format("Total frames %d/%d", newFrameNum, frameNum));
            } else {
                error = "GIF is too large to convert.";
            }
        } else {
                error = "Not a valid GIF file";
            }
        return error;
    }

    /**
     * Odd frame indexes lose one quality point, because (frameIndex * 5) % 2 is 1 only when
     * frameIndex is odd. The result is floored at 5. For example, with quality 10, frame 3 encodes
     * at 9 and frame 4 at 10.
     */
    public static byte[] compressToWebp(Bitmap bitmap, int frameIndex, int quality) {
        int max = Math.max(5, quality - ((frameIndex * 5) % 2));
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.WEBP, max, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }


    /**
     * The buffer is sized from file.length() and filled with a single read call.
     */
    public static byte[] readFileBytes(File file) throws IOException {
        byte[] fileBytes = new byte[(int) file.length()];
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
        bis.read(fileBytes, 0, fileBytes.length);
        bis.close();
        return fileBytes;
    }

    /**
     * Callers in this class pass 1-based frame indexes.
     */
    public static final native int getFrameDuration(byte[] data, long fileSize, int frameIndex);

    /**
     * Skips the 12-byte RIFF header ("RIFF", the size, "WEBP") and compares the first chunk's
     * FourCC. The stream is left at byte 16, which callers rely on.
     */
    public static boolean isExtendedWebp(BufferedInputStream bis) throws IOException {
        bis.skip(12); // skip 12 bytes
        byte[] header = new byte[4];
        bis.read(header, 0, 4);
        return new String(header).equals("VP8X");
    }

    public static boolean isAnimated(File file) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
        if (!isExtendedWebp(bis)) {
            bis.close();
            return false;
        }
        // Skipping the 4-byte VP8X chunk size puts the stream at the flags byte.
        bis.skip(4); // skip 4 bytes
        byte[] flagBytes = new byte[4];
        bis.read(flagBytes, 0, 2);
        bis.close();
        return (flagBytes[0] & animationFlag) != 0;
    }

    /**
     * A file qualifies only if its VP8X canvas is exactly 512x512. An animated file must also be
     * under 490 KB with every frame lasting at least 8 ms, and a still file must be under 99 KB.
     * Sizes are measured in whole KB, using integer division.
     */
    public static boolean isStickerCompatible(File file) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
        int[] dimensions = new int[2];
        // Files without a VP8X chunk get 0x0 dimensions, so they never pass the 512 check.
        if (!isExtendedWebp(bis)) {
            dimensions[0] = 0;
            dimensions[1] = 0;
        } else {
            // Skips the chunk size and the flags plus reserved bytes to reach the canvas width
            // field.
            bis.skip(8); // skip 8 bytes
            byte[] widthBytes = new byte[4];
            bis.read(widthBytes, 0, 3);
            // Canvas width and height are stored as 24-bit little-endian values minus one. For
            // example, bytes FF 01 00 give 511, so the width is 512.
            dimensions[0] = (widthBytes[0] & 255) | ((widthBytes[1] & 255) << 8) | ((widthBytes[2] & 255) << 16);
            dimensions[0] = dimensions[0] + 1;

            bis.read(widthBytes, 0, 3);
            dimensions[1] = (widthBytes[0] & 255) | ((widthBytes[1] & 255) << 8) | ((widthBytes[2] & 255) << 16);
            dimensions[1] = dimensions[1] + 1;
        }
        int width = dimensions[0];
        int height = dimensions[1];
        boolean isStickerCompatible = false;
        if (width == 512 && height == 512) {
            // isAnimated opens its own stream on the file, separate from bis.
            if (isAnimated(file)) {
                if (file.length() / 1024 < 490) {
                    byte[] data = readFileBytes(file);
                    boolean isDurationValid = true;
                    int animationFrameCount = libwebpJNI.getFrameCount(data, data.length);
                    // The loop stops at the first frame shorter than 8 ms, leaving isDurationValid
                    // false.
                    for (int i = 1; i <= animationFrameCount; i++) {
                        int duration = getFrameDuration(data, data.length, i);
                        isDurationValid = duration >= 8;
                        if (!isDurationValid) {
                            break;
                        }
                    }
                    isStickerCompatible = isDurationValid;
                }
            } else if (file.length() / 1024 < 99) {
                isStickerCompatible = true;
            }
        }
        bis.close();
        return isStickerCompatible;
    }


    /**
     * Frames are read using 1-based indexes, but stored in the native arrays from slot 0. Each
     * frame's blend option is copied from the source file.
     */
    public static byte[] encodeAnimatedWebp(File file, ProgressListener listener) throws IOException {

        byte[] bytes = readFileBytes(file);
            int animationFrameCount = libwebpJNI.getFrameCount(bytes, bytes.length);
            SWIGTYPE_p_p_uint8_t frameBuffers = libwebp.new_frameArray(animationFrameCount);
            SWIGTYPE_p_size_t frameSizes = libwebp.new_sizeArray(animationFrameCount);
            SWIGTYPE_p_int frameDurations = libwebp.new_intArray(animationFrameCount);

            // Blending options, which control how non-transparent pixels
            // of the previous frame are combined with the current frame
            SWIGTYPE_p_int blendOptions = libwebp.new_intArray(animationFrameCount);
        long startTime, endTime;
        startTime = System.nanoTime();
            for (int frame = 1; frame <= animationFrameCount; frame++) {
                int[] frameDim = new int[]{0};
                int[] frameDuration = new int[]{1};
                byte[] frameData = libwebpJNI.getFrameData(bytes, bytes.length, frameDim, frameDuration, frame);
                int frameBlendingOption = libwebpJNI.getFrameBlendingOption(bytes, bytes.length, frame);

              int duration = getFrameDuration(bytes, bytes.length, frame);
                Bitmap frameBitmap = BitmapFactory.decodeByteArray(frameData, 0, frameData.length);

                // Scaling to 128 and then back to 512 throws away detail before the quality-10
                // compression, which shrinks the encoded frames.
                frameBitmap = scaleToSquare(frameBitmap, 128);
                frameBitmap = scaleToSquare(frameBitmap, 512);
                byte[] encodedFrameData = compressToWebp(frameBitmap, frame, 10);

                libwebp.frameArray_setitem(frameBuffers, frame - 1, encodedFrameData, encodedFrameData.length);
                libwebp.sizeArray_setitem(frameSizes, frame - 1, encodedFrameData.length);
                // Durations are floored at 8 ms to meet the sticker rule checked in
                // isStickerCompatible.
                libwebp.intArray_setitem(frameDurations, frame - 1, Math.max(duration, 8));
                libwebp.intArray_setitem(blendOptions, frame - 1, frameBlendingOption);
                // Update progress
                if (listener != null) {
                    // The float division avoids integer truncation to 0. For example, frame 3 of
                    // 12 reports 25.
                    listener.onProgress((int) ((float) frame / animationFrameCount * 100));
                }
            }

            // Single-element arrays that encodeAnimation receives as output parameters.
            int[] totalDuration = new int[1];
            int[] loopCount = new int[1];

            endTime = System.nanoTime();

            byte[] frameData2 = libwebp.encodeAnimation(frameBuffers, frameSizes, totalDuration, loopCount, animationFrameCount, frameDurations, blendOptions);

        endTime = System.nanoTime();
        return frameData2;
    }



}
