/*
 * Adds spacing around the search grid's cells, choosing the offsets by the item's view type in
 * SearchAdapter. A GIF cell in the left column gets the full left margin and half the gap on its
 * right. A cell in the right column gets the rest of the gap on its left and the full right
 * margin, so the columns meet with one gap between them. The no-results row gets a tall top
 * margin, and the suggestions row gets only vertical spacing. It expects the RecyclerView's
 * adapter to be a SearchAdapter, and GIF cells to carry StaggeredGridLayoutManager params.
 */
package com.example.samplestickerapp.stickermaker.picker.tenorsearch;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int left;
    private int top;
    private int right;
    private int bottom;

    /**
     * One value for all four sides; the search screen passes 4dp.
     */
    public SpacingItemDecoration(int horizontal) {
        this(horizontal, horizontal);
    }

    public SpacingItemDecoration(int horizontal, int vertical) {
        this(horizontal, vertical, horizontal, vertical);
    }

    public SpacingItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Reset first, because the Rect is reused across items and some cases below leave sides
        // unset.
        outRect.left = 0;
        outRect.top = 0;
        outRect.right = 0;
        outRect.bottom = 0;

        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        final int viewPosition = lp.getViewAdapterPosition();

        final int type = ((SearchAdapter) parent.getAdapter()).getItemViewType(viewPosition);
        // 0: no results, 1: search pivots, 2: GIF result
        switch (type) {
            case 0:
                // E.g. a top of 4 gives a 12-pixel gap above the no-results row.
                outRect.top = top * 3;
                outRect.bottom = bottom;
                break;
            case 1:
                // Only a wrap-content suggestions row gets spacing; with any other height all four
                // sides stay zero.
                if (view.getLayoutParams() != null && view.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.top = top;
                    outRect.bottom = bottom / 2;
                }
                break;
            case 2:
                // left side
                if (((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() == 0) {
                    outRect.left = left;
                    outRect.right = right / 2;
                } else {
                    // Using right - right / 2 instead of right / 2 keeps the total gap equal to
                    // right when it is odd. E.g. right 5 gives 2 pixels on the left cell and 3 on
                    // the right cell.
                    outRect.left = right - right / 2;
                    outRect.right = right;
                }

                // Only an item at adapter position 0 gets a top margin.
                if (viewPosition == 0) {
                    outRect.top = top;
                }
                // Half the bottom spacing, so consecutive cells in a column are separated by
                // bottom / 2.
                outRect.bottom = bottom / 2;
                break;
            default:
                outRect.left = left;
                outRect.right = right;
                outRect.bottom = bottom;
                break;
        }
    }
}
