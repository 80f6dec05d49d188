/*
 * Stand-in for the Tenor Android core library's Tag (the .aar is not served): one category of the
 * Tenor API v1 /tags response.
 */
package com.tenor.android.core.model.impl;

import com.google.gson.annotations.SerializedName;

public class Tag {
    @SerializedName("searchterm")
    private String searchTerm;
    private String name;
    private String image;

    public String getSearchTerm() {
        return searchTerm;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
