/*
 * Holds a Uri with a Long sort order, both set in the constructor and read through getters.
 */
package com.example.samplestickerapp.stickermaker;

import android.net.Uri;

public class UriSizePair {
  private Uri uri;
  private Long sortOrder;

  public UriSizePair(Uri uri, Long sortOrder) {
    this.uri = uri;
    this.sortOrder = sortOrder;
  }

  public Long getSortOrder() {
    return sortOrder;
  }

  public Uri getUri() {
    return uri;
  }
}
