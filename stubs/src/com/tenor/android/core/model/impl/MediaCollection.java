/*
 * Stand-in for the Tenor Android core library's MediaCollection (the .aar is not served): the
 * renditions of one GIF, keyed by the API's format names ("tinygif", ...). get also takes the
 * library's format constant names ("GIF_TINY").
 */
package com.tenor.android.core.model.impl;

import java.util.HashMap;

public class MediaCollection extends HashMap<String, Media> {

    public Media get(String format) {
        if ("GIF_TINY".equals(format)) {
            format = "tinygif";
        }
        return super.get(format);
    }
}
