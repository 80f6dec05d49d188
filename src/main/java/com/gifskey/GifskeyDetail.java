package com.gifskey;

/** A GIF or sticker picked in the keyboard: its image, its tags and its kind (the preview, null from its caller, is not kept). */
public class GifskeyDetail {

    private final String url;
    private final String tags;
    private final String type;

    public GifskeyDetail(String url, String tags, String previewUrl, String type) {
        this.url = url;
        this.tags = tags;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public String getTags() {
        return tags;
    }

    public String getType() {
        return type;
    }
}
