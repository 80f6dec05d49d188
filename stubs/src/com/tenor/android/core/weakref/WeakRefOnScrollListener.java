/*
 * Stand-in for the Tenor Android core library's WeakRefOnScrollListener (the .aar is not served):
 * a scroll listener that holds its owner weakly.
 */
package com.tenor.android.core.weakref;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class WeakRefOnScrollListener<T> extends RecyclerView.OnScrollListener {
    private final WeakReference<T> ref;

    public WeakRefOnScrollListener(T ref) {
        this.ref = new WeakReference<>(ref);
    }

    public T getRef() {
        return ref.get();
    }
}
