package com.example.samplestickerapp.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.samplestickerapp.StickerExceptionSettings;

import java.io.File;
import java.io.IOException;

/**
 * Brings a received sticker within WhatsApp's limits: reads which limits a file breaks (from
 * WebpUtils' reading of its WebP header) and re-encodes it, animated ones frame by frame through
 * WebpUtils, static ones scaled to 512x512 at falling quality.
 */
public class WebpCompressor {
  private static final int STATIC_LIMIT_KB = 100;
  private static final int ANIMATED_LIMIT_KB = 500;

  public interface ProgressListener extends WebpUtils.ProgressListener {
  }

  public static StickerExceptionSettings getExceptionSettings(File file) throws IOException {
    StickerExceptionSettings.Builder builder = new StickerExceptionSettings.Builder();
    boolean animated = WebpUtils.isAnimated(file);
    if (animated) {
      builder.setAnimatedSticker();
    }
    if (!WebpUtils.isStickerCompatible(file)) {
      if (animated) {
        builder.setAnimStickerSizeException();
      } else if (file.length() / 1024 >= STATIC_LIMIT_KB - 1) {
        builder.setStaticStickerSizeException();
      } else {
        builder.setCanvasSizeException();
      }
    }
    return builder.build();
  }

  /** The re-encoded sticker; empty when a static file can't be decoded or made small enough. */
  public static byte[] compress(File file, ProgressListener listener,
      StickerExceptionSettings settings) throws IOException {
    if (WebpUtils.isAnimated(file)) {
      return WebpUtils.encodeAnimatedWebp(file, listener);
    }
    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
    if (bitmap == null) {
      return new byte[0];
    }
    Bitmap square = WebpUtils.scaleToSquare(bitmap, 512);
    for (int quality = 90; quality >= 10; quality -= 20) {
      byte[] bytes = WebpUtils.compressToWebp(square, 0, quality);
      if (bytes.length / 1024 < STATIC_LIMIT_KB - 1) {
        return bytes;
      }
    }
    return new byte[0];
  }

  public static boolean isOverSizeLimit(int length) {
    return length / 1024 >= ANIMATED_LIMIT_KB;
  }
}
