/*
 * Backs the search grid with a list of typed items. Type 1 is a single suggestions row kept at the
 * top, type 0 is the no-results row, and any other type is a GIF result shown by GifViewHolder.
 * insert either replaces everything below the suggestions row or appends a page, and shows the
 * no-results row when a fresh search returns nothing. The adapter also serves as the
 * ResizeListener for its GIF cells. It caches each result's computed height by id, so a rebound
 * cell gets its height at once instead of waiting for another pre-draw. The cache is cleared
 * whenever the result list is replaced.
 */
package com.example.samplestickerapp.stickermaker.picker.tenorsearch;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.stickify.stickermaker.R;
import com.tenor.android.core.model.impl.Result;
import com.tenor.android.core.util.AbstractListUtils;
import com.tenor.android.core.widget.adapter.AbstractRVItem;
import com.tenor.android.core.widget.adapter.ListRVAdapter;
import com.tenor.android.core.widget.viewholder.StaggeredGridLayoutItemViewHolder;

import gifs.tenor.demo.common.widget.PivotsAdapter;
import gifs.tenor.demo.search.main.widget.holders.NoResultViewHolder;
import gifs.tenor.demo.search.main.widget.holders.PivotsViewHolder;
import gifs.tenor.demo.search.main.widget.items.ResultItem;
import ob.TenorResultListener;
import rb.ResizeListener;

import java.util.List;
import java.util.Map;
import java.util.Stack;

public class SearchAdapter<CTX extends TenorResultListener> extends ListRVAdapter<CTX, AbstractRVItem, StaggeredGridLayoutItemViewHolder<CTX>> implements ResizeListener {

    /**
     * Shared marker rows; their type values drive getItemViewType and onCreateViewHolder.
     */
    private final static AbstractRVItem NO_RESULT_ITEM = new AbstractRVItem(0, "ID_ITEM_NO_RESULT") {
    };
    private final static AbstractRVItem PIVOT_ITEM = new AbstractRVItem(1, "ID_ITEM_SEARCH_PIVOT") {
    };
    /**
     * Maps a result id to a pixel height; only sizes from mode 1 are stored.
     */
    private final Map<String, Integer> heightCache = new ArrayMap<>();
    private PivotsAdapter.OnPivotClickListener suggestionListener;
    private String query;
    private SearchActivity.GifSelectListener gifClickListener;

    public SearchAdapter(CTX ctx, SearchActivity.GifSelectListener listener) {
        super(ctx);
        gifClickListener = listener;
    }

    // Remembers measured heights so rebinding a result does not measure it again
    @Override
    public void onItemSizeResolved(String id, int width, int height, int mediaType) {
        // Only height-from-width sizing is cached, which matches the mode that onBindViewHolder
        // requests.
        if (mediaType == 1) {
            heightCache.put(id, height);
        }
    }

    public void addPivotItem() {
        // Inserts the suggestions row only when the list is empty or does not already start with
        // one, so repeated fresh searches never stack two of them.
        if (AbstractListUtils.isEmpty(getList()) || getList().get(0).getType() != 1) {
            getList().add(0, PIVOT_ITEM);
            notifyItemInserted(0);
        }
    }

    public void showNoResults() {
        clearList();
        // The height cache is cleared too, since the results it described are gone.
        heightCache.clear();
        getList().add(NO_RESULT_ITEM);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull StaggeredGridLayoutItemViewHolder<CTX> viewHolder, int position) {
        if (viewHolder instanceof PivotsViewHolder) {
            PivotsViewHolder<CTX> searchPivotsViewHolder = (PivotsViewHolder<CTX>) viewHolder;
            searchPivotsViewHolder.setFullWidthWithHeight();
        } else if (viewHolder instanceof NoResultViewHolder) {
            NoResultViewHolder<CTX> historyViewHolder = (NoResultViewHolder<CTX>) viewHolder;
            historyViewHolder.setFullWidthWithHeight();
        } else if (viewHolder instanceof GifViewHolder) {
            GifViewHolder<CTX> gifViewHolder = (GifViewHolder<CTX>) viewHolder;
            // Returns early when a GIF holder is bound at a position that holds a non-result item.
            if (!(getList().get(position) instanceof ResultItem)) {
                return;
            }

            final ResultItem rvItem = (ResultItem) getList().get(position);
            if (!(rvItem.getResult() instanceof Result)) {
                return;
            }

            // A cached height is applied right away. Otherwise the adapter subscribes to the
            // holder, and sizing runs at the next pre-draw, which fills the cache.
            if (heightCache.containsKey(rvItem.getId())) {
                gifViewHolder.setHeightInPixel(heightCache.get(rvItem.getId()));
            } else {
                gifViewHolder.setSearchListener(this);
                gifViewHolder.tryApplyAspectRatio((Result) rvItem.getResult(), 1);
            }

            gifViewHolder.bind((Result) rvItem.getResult());
        }
    }

    @NonNull
    @Override
    public StaggeredGridLayoutItemViewHolder<CTX> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        StaggeredGridLayoutItemViewHolder<CTX> viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            // Any type other than 0 and 1 is treated as a GIF result; although default comes
            // first, it only runs when no case matches.
            default:
                viewHolder = new GifViewHolder<>(layoutInflater.inflate(R.layout.gif_base, parent, false), getRef(), gifClickListener);
                break;
            case 1:
                viewHolder = new PivotsViewHolder<>(layoutInflater.inflate(R.layout.gif_search_pivots_view, parent, false), getRef());
                // Full span, so the row stretches across both columns. The listener and query
                // reach this holder only if they were set on the adapter before it was created.
                viewHolder.setFullSpan(true);
                ((PivotsViewHolder<CTX>) viewHolder).setOnPivotClickListener(suggestionListener);
                ((PivotsViewHolder<CTX>) viewHolder).setQuery(query);
                break;
            case 0:
                viewHolder = new NoResultViewHolder<>(layoutInflater.inflate(R.layout.gif_search_no_results, parent, false), getRef());
                break;
        }
        return viewHolder;
    }

    public void setSuggestionListener(PivotsAdapter.OnPivotClickListener listener) {
        this.suggestionListener = listener;
    }

    public void setQuery(String query) {
        if (query != null) {
            this.query = query;
        }
    }

    @Override
    public int getItemCount() {
        return getList().size();
    }

    @Override
    public int getItemViewType(int position) {
        AbstractRVItem item = getList().get(position);
        return item.getType();
    }

    @Override
    public void insert(List<AbstractRVItem> list, boolean isAppend) {
        // A fresh search with no results shows the no-results row; an empty append is dropped
        // further down.
        if (AbstractListUtils.isEmpty(list) && !isAppend) {
            showNoResults();
            return;
        }

        if (!isAppend) {
            //noinspection StatementWithEmptyBody
            threadSafeRemove(new IThreadSafeConditions<AbstractRVItem>() {
                @Override
                public boolean removeIf(AbstractRVItem last) {
                    return last.getType() != 1;
                }

                @Override
                public void onItemsRemoved(Stack<Integer> indices) {

                }
            });

            heightCache.clear();
        }

        // Only lists that start with a ResultItem are added.
        if (AbstractListUtils.isEmpty(list) || !(list.get(0) instanceof ResultItem)) {
            return;
        }

        // The item count before adding is the first inserted position. E.g. 19 items plus an
        // 18-item page notifies positions 19 to 36.
        final int startPosition = getItemCount();
        getList().addAll(list);

        // A replace refreshes the whole grid; an append notifies only the new range.
        if (!isAppend) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(startPosition, list.size());
        }
    }
}
