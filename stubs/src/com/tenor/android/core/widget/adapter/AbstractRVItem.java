/*
 * Stand-in for the Tenor Android core library's AbstractRVItem (the .aar is not served): a list
 * row with a view type and an id.
 */
package com.tenor.android.core.widget.adapter;

public abstract class AbstractRVItem {
    private final int type;
    private final String id;

    public AbstractRVItem(int type, String id) {
        this.type = type;
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
