package com.example.samplestickerapp.convert;

/** What kind of media a picked uri holds. */
public enum MediaType {
    IMAGE,
    GIF,
    VIDEO
}
