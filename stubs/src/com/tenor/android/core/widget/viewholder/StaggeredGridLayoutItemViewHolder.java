/*
 * Stand-in for the Tenor Android core library's StaggeredGridLayoutItemViewHolder (the .aar is not
 * served): a view holder of a staggered grid that holds its screen weakly and sizes its cell.
 */
package com.tenor.android.core.widget.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.tenor.android.core.view.IBaseView;

import java.lang.ref.WeakReference;

public class StaggeredGridLayoutItemViewHolder<CTX extends IBaseView> extends RecyclerView.ViewHolder {
    private final WeakReference<CTX> ref;

    public StaggeredGridLayoutItemViewHolder(View itemView, CTX ctx) {
        super(itemView);
        ref = new WeakReference<>(ctx);
    }

    public CTX getRef() {
        return ref.get();
    }

    public Context getContext() {
        CTX ctx = ref.get();
        if (ctx instanceof Activity) {
            return (Activity) ctx;
        }
        if (ctx instanceof Fragment) {
            return ((Fragment) ctx).getActivity();
        }
        return ctx != null ? ctx.getContext() : null;
    }

    public boolean hasContext() {
        return getContext() != null;
    }

    /** Spans all columns (or not), keeping the cell's size. */
    public void setFullSpan(boolean fullSpan) {
        StaggeredGridLayoutManager.LayoutParams params = itemView.getLayoutParams() != null
                ? new StaggeredGridLayoutManager.LayoutParams(itemView.getLayoutParams())
                : new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setFullSpan(fullSpan);
        itemView.setLayoutParams(params);
    }

    /** Spans all columns with a wrap_content height. */
    public void setFullWidthWithHeight() {
        StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setFullSpan(true);
        itemView.setLayoutParams(params);
    }

    public void setHeightInPixel(int height) {
        itemView.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
