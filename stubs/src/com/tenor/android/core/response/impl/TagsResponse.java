/*
 * Stand-in for the Tenor Android core library's TagsResponse (the .aar is not served): the
 * categories of /tags.
 */
package com.tenor.android.core.response.impl;

import com.tenor.android.core.model.impl.Tag;

import java.util.List;

public class TagsResponse {
    private List<Tag> tags;

    public List<Tag> getTags() {
        return tags;
    }
}
