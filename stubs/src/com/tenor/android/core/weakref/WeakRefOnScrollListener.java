/*
 * Stand-in for the Tenor Android core library's WeakRefOnScrollListener (the .aar is not served):
 * a scroll listener made for an owner; the app's subclass never asks for that owner, so it is not kept.
 */
package com.tenor.android.core.weakref;

import androidx.recyclerview.widget.RecyclerView;

public class WeakRefOnScrollListener<T> extends RecyclerView.OnScrollListener {
    public WeakRefOnScrollListener(T ref) {
    }
}
