package gifs.tenor.demo.search.main.widget.holders;

import android.view.View;

import com.tenor.android.core.view.IBaseView;
import com.tenor.android.core.widget.viewholder.StaggeredGridLayoutItemViewHolder;

/**
 * The "no GIFs found" row of the search results.
 */
public class NoResultViewHolder<CTX extends IBaseView> extends StaggeredGridLayoutItemViewHolder<CTX> {
    public NoResultViewHolder(View itemView, CTX ctx) {
        super(itemView, ctx);
    }
}
