package com.gifskey;

/** A GIF or sticker picked in the keyboard: its image, its tags, its preview and its kind. */
public class GifskeyDetail {

    private final String url;
    private final String tags;
    private final String previewUrl;
    private final String type;

    public GifskeyDetail(String url, String tags, String previewUrl, String type) {
        this.url = url;
        this.tags = tags;
        this.previewUrl = previewUrl;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public String getTags() {
        return tags;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getType() {
        return type;
    }
}
