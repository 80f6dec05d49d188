/*
 * Builds the content uri for one pack file under the stickers_asset path.
 */
package com.example.samplestickerapp;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * The content provider's uri of one file of a pack: stickers_asset/<identifier>/<file>.
 */
public class StickerAssetUri {
  private static final String AUTHORITY = "com.stickify.stickermaker.stickercontentprovider";

  public static Uri buildStickerAssetUri(String identifier, String fileName) {
    return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
        .authority(AUTHORITY)
        .appendPath("stickers_asset")
        .appendPath(identifier)
        .appendPath(fileName)
        .build();
  }
}
