package com.example.samplestickerapp.helpers;

import com.example.samplestickerapp.StickerExceptionSettings;

import java.io.File;
import java.io.IOException;

/**
 * The received-stickers grid's view of WebpUtils and WebpCompressor: whether a sticker is
 * animated, which limits it breaks, and its re-encoded bytes (null when that fails).
 */
public class StickerFileUtils {

  public static boolean isAnimatedFile(File file) throws IOException {
    return WebpUtils.isAnimated(file);
  }

  public static StickerExceptionSettings readExceptionSettings(File file) throws IOException {
    return WebpCompressor.getExceptionSettings(file);
  }

  public static byte[] convertFile(File file, StickerExceptionSettings settings)
      throws IOException {
    byte[] bytes = WebpCompressor.compress(file, null, settings);
    return bytes.length == 0 ? null : bytes;
  }
}
