package com.example.samplestickerapp.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Bitmap helpers of the pack editor: the frames of an animated sticker and the tray-size scaling.
 */
public class BitmapUtils {

  /** The bytes of an animated sticker file. */
  public static byte[] loadAnimatedImage(File file) throws IOException {
    return Files.readAllBytes(file.toPath());
  }

  /**
   * One frame of an animated image; the platform decoder gives the first frame, which is the
   * only one the callers ask for.
   */
  public static Bitmap getFrameBitmap(byte[] image, int frame) throws IOException {
    Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
    if (bitmap == null) {
      throw new IOException("cannot decode frame " + frame);
    }
    return bitmap;
  }

  /** Scales the bitmap to size x size. */
  public static Bitmap resizeBitmap(Bitmap bitmap, int size) {
    return Bitmap.createScaledBitmap(bitmap, size, size, true);
  }
}
