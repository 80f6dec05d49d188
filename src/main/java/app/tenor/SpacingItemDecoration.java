/*
 * Sets per-item offsets in a RecyclerView whose adapter is a SearchAdapter, choosing spacing by
 * the view type at the item's position. Type 2 items split the horizontal gap between two
 * staggered-grid columns, and the other types get top, wrap-content or full spacing. The one-value
 * constructor puts the same spacing on all four sides. The two-value constructor uses the first
 * value for left and right and the second for top and bottom.
 */
package app.tenor;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.samplestickerapp.stickermaker.picker.tenorsearch.SearchAdapter;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int leftSpacing;
    private int topSpacing;
    private int rightSpacing;
    private int bottomSpacing;

    public SpacingItemDecoration(int spacing) {
        this(spacing, spacing);
    }

    public SpacingItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing);
    }

    public SpacingItemDecoration(int leftSpacing, int topSpacing, int rightSpacing, int bottomSpacing) {
        super();
        this.leftSpacing = leftSpacing;
        this.topSpacing = topSpacing;
        this.rightSpacing = rightSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Cleared first, so a case that sets no side, such as type 1 without wrap-content height,
        // ends with zero offsets.
        outRect.left = 0;
        outRect.top = 0;
        outRect.right = 0;
        outRect.bottom = 0;

        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        // The cast requires the parent's adapter to be a SearchAdapter; any other adapter throws
        // ClassCastException.
        int viewType = ((SearchAdapter) parent.getAdapter()).getItemViewType(position);

        switch (viewType) {
            case 0:
                // With topSpacing 8, a type 0 item gets a top offset of 24.
                outRect.top = topSpacing * 3;
                outRect.bottom = bottomSpacing;
                break;
            case 2:
                // This cast requires the item to be laid out by a StaggeredGridLayoutManager; span
                // index 0 is the first column.
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanIndex = lp.getSpanIndex();
                if (spanIndex == 0) {
                    // Left
                    outRect.left = leftSpacing;
                    // The inner gap is rightSpacing shared between the two columns: with 5, the
                    // left item takes 5/2 = 2 and the right item 5 - 2 = 3, so the gap stays 5
                    // even for odd values.
                    outRect.right = rightSpacing / 2;
                } else {
                    // Right
                    outRect.left = rightSpacing - rightSpacing / 2;
                    outRect.right = rightSpacing;
                }
                // Only adapter position 0 gets a top offset here; later rows are separated only by
                // half bottom spacing.
                if (position == 0) {
                    outRect.top = topSpacing;
                }
                outRect.bottom = bottomSpacing / 2;
                break;
            case 1:
                // Type 1 gets offsets only when its height is wrap-content; otherwise it keeps the
                // zeros set above.
                if (view.getLayoutParams() != null && view.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.top = topSpacing;
                    outRect.bottom = bottomSpacing / 2;
                }
                break;
            default:
                // Every other view type gets full left, right and bottom spacing and no top
                // offset.
                outRect.left = leftSpacing;
                outRect.right = rightSpacing;
                outRect.bottom = bottomSpacing;
        }
    }
}
