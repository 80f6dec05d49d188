package com.example.samplestickerapp.stickermaker.picker.tenorsearch;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;

import com.stickify.stickermaker.R;
import com.tenor.android.core.model.impl.Result;
import com.tenor.android.core.util.AbstractListUtils;
import com.tenor.android.core.widget.adapter.AbstractRVItem;
import com.tenor.android.core.widget.adapter.ListRVAdapter;
import com.tenor.android.core.widget.viewholder.StaggeredGridLayoutItemViewHolder;

import java.util.List;
import java.util.Map;
import java.util.Stack;

import gifs.tenor.demo.common.widget.PivotsAdapter;
import gifs.tenor.demo.search.main.widget.holders.NoResultViewHolder;
import gifs.tenor.demo.search.main.widget.holders.PivotsViewHolder;
import gifs.tenor.demo.search.main.widget.items.ResultItem;
import gifs.tenor.demo.search.main.widget.views.SearchResultsView;

/**
 * RecyclerView Adapter for search results screen.
 */
public class SearchResultsAdapter<CTX extends SearchResultsView>
		extends ListRVAdapter<CTX, AbstractRVItem, StaggeredGridLayoutItemViewHolder<CTX>>
		implements com.tenor.android.search.search.widget.a_2 {

	/** cached GIF item heights, keyed by item id */
	private final Map<String, Integer> itemHeights = new ArrayMap<>();

	private PivotsAdapter.OnPivotClickListener pivotListener;
	private String pivotQuery;
	private SearchActivity.OnGifSelectedListener gifClickListener;

	/**
	 * Caches only heights reported with type 1, the type that onBindViewHolder passes to
	 * requestHeight.
	 */
	@Override
	public void a(String uniqueId, int position, int height, int type) {
		if (type == 1) {
			itemHeights.put(uniqueId, height);
		}
	}

	/**
	 * A single no_result item in the search screen.
	 */
	private static final AbstractRVItem noResultItem = new AbstractRVItem(
			 0, "ID_ITEM_NO_RESULT") {
	};

	/**
	 * A single search pivot item in the recycler view adapter
	 */
	private static final AbstractRVItem searchPivotItem = new AbstractRVItem(
			1, "ID_ITEM_SEARCH_PIVOT") {
	};

	public SearchResultsAdapter(CTX ref, SearchActivity.OnGifSelectedListener gifClickListener) {
		super(ref);
		this.gifClickListener = gifClickListener;
	}

	/**
	 * Adds the pivot at the top only if it is not already first, so repeated fresh searches keep a
	 * single pivot.
	 */
	public void addSearchPivot() {
		if (AbstractListUtils.isEmpty(getList())
				|| getList().get(0).getType() != 1) {
			getList().add(0, searchPivotItem);
			notifyItemInserted(0);
		}
	}

	/**
	 * Replaces everything, pivot included, with the single no-result item and drops all cached
	 * heights.
	 */
	public void showNoResults() {
		clearList();
		itemHeights.clear(); // clear all the cached item heights
		getList().add(noResultItem);
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(StaggeredGridLayoutItemViewHolder<CTX> holder, int position) {
		if (holder instanceof PivotsViewHolder) {
			((PivotsViewHolder) holder).setFullWidthWithHeight();
		} else if (holder instanceof NoResultViewHolder) {
			((NoResultViewHolder) holder).setFullWidthWithHeight();
		} else if (holder instanceof GifItemViewHolder) {
			final GifItemViewHolder vh = (GifItemViewHolder) holder;
			// A GIF holder bound to a non-result item or a non-Result payload is left unbound.
			if (!(getList().get(position) instanceof ResultItem)) {
				return;
			}
			ResultItem gifItem = (ResultItem) getList().get(position);

			if (!(gifItem.getResult() instanceof Result)) {
				return;
			}
			// A cached height is applied at once. Otherwise this adapter listens for the measured
			// height, which a() stores under the item id.
			if (itemHeights.containsKey(gifItem.getId())) {
				vh.setHeightInPixel(itemHeights.get(gifItem.getId()));
			} else {
				vh.setHeightListener(this);
				vh.requestHeight((Result) gifItem.getResult(), 1);
			}

			vh.render((Result) gifItem.getResult());
		}
	}

	@Override
	public StaggeredGridLayoutItemViewHolder<CTX> onCreateViewHolder(ViewGroup parent, int viewType) {
		final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		switch(viewType) {
			// The default case comes first and covers every type other than 0 and 1, including GIF
			// type 2.
			default:
				return new GifItemViewHolder<>(inflater.inflate(R.layout.gif_base, parent, false),
						getRef(), gifClickListener);

			case 1:
				PivotsViewHolder<CTX> pivotsHolder
						= new PivotsViewHolder<>(inflater.inflate(R.layout.gif_search_pivots_view, parent, false),
						getRef());
				// The listener and query are read only when the holder is created, so both must be
				// set before the pivot row is first shown.
				pivotsHolder.setFullSpan(true);
				pivotsHolder.setOnPivotClickListener(pivotListener);
				pivotsHolder.setQuery(pivotQuery);
				return pivotsHolder;

			case 0:
				return new NoResultViewHolder<>(inflater.inflate(R.layout.gif_search_no_results, parent,
						false), getRef());

		}
	}

	public void setOnPivotClickListener(PivotsAdapter.OnPivotClickListener listener) {
		pivotListener = listener;
	}

	public void setPivotQuery(String query) {
		// A null query keeps the previous one.
		if (query != null) {
			pivotQuery = query;
		}
	}

	/**
	 * Number of items in the RV adapter.
	 */
	@Override
	public int getItemCount() {
		return getList().size();
	}

	/**
	 * View type for each position in the RV Adapter.
	 */
	@Override
	public int getItemViewType(int position) {
		return getList().get(position).getType();
	}

	/**
	 * Insert items in the adapter. If it is not a load-more request, all items except the search pivot item are
	 * removed first. Then the new items are inserted at the end of the list. Calls {@link #showNoResults}
	 * if the new result-set is empty and it is not a load-more request.
	 * @param items items that will be added
	 * @param append true if it is a load-more request, false otherwise
	 */
	@Override
	public void insert (List<AbstractRVItem> items, boolean append) {
		// An empty first page shows the no-results item, which also removes the pivot. An empty
		// load-more changes nothing.
		if (AbstractListUtils.isEmpty(items) && !append) {
			showNoResults();
			return;
		}

		if (!append) {
			threadSafeRemove(new IThreadSafeConditions<AbstractRVItem>() {
				@Override
				public boolean removeIf(AbstractRVItem item) {
					// remove all items except search pivot items
					return item.getType() != 1;
				}

				@Override
				public void onItemsRemoved(Stack<Integer> indices) {
				}
			});
			itemHeights.clear();
		}

		// If the first item is not a ResultItem, the whole list is dropped.
		if (AbstractListUtils.isEmpty(items) || !(items.get(0) instanceof ResultItem)) {
			return;
		}

		final int startPositionToStartInsertion = getItemCount();
		getList().addAll(items);

		// A fresh search removed rows above, so positions shifted and a full refresh is needed. A
		// load-more appends after the old end; for example, 19 rows plus 18 new ones inserts the
		// range 19 to 36.
		if (!append) {
			notifyDataSetChanged();
		} else {
			notifyItemRangeInserted(startPositionToStartInsertion, items.size());
		}
	}
}
