/*
 * Stand-in for the Tenor Android core library's Result (the .aar is not served): one GIF of a
 * Tenor API v1 response.
 */
package com.tenor.android.core.model.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {
    private String id;
    @SerializedName("hasaudio")
    private boolean hasAudio;
    @SerializedName("media")
    private List<MediaCollection> medias;

    public String getId() {
        return id;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public List<MediaCollection> getMedias() {
        return medias;
    }
}
