/*
 * Stand-in for the Tenor Android core library's Media (the .aar is not served): one rendition of a
 * GIF, as the Tenor API v1 sends it ({"url": ..., "dims": [width, height]}).
 */
package com.tenor.android.core.model.impl;

public class Media {
    private String url;
    private int[] dims;

    public String getUrl() {
        return url;
    }

    /** width / height; 1 when the size is unknown. */
    public float getAspectRatio() {
        if (dims == null || dims.length < 2 || dims[0] <= 0 || dims[1] <= 0) {
            return 1f;
        }
        return dims[0] / (float) dims[1];
    }
}
