/*
 * Puts a horizontal PivotsAdapter at the top of the search results and fills it from Tenor's
 * suggestion call for each query. Clicks go straight through to the adapter's listener, so
 * setOnPivotClickListener can be called before or after the suggestions arrive.
 */
package gifs.tenor.demo.search.main.widget.holders;

import android.view.View;

import java.util.Collections;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.stickify.stickermaker.R;
import com.tenor.android.core.network.ApiClient;
import com.tenor.android.core.response.BaseError;
import com.tenor.android.core.response.impl.SearchSuggestionResponse;
import com.tenor.android.core.view.IBaseView;
import com.tenor.android.core.widget.viewholder.StaggeredGridLayoutItemViewHolder;

import gifs.tenor.demo.common.widget.PivotsAdapter;

/**
 * The top row of the search results: Tenor's suggested searches for the query.
 */
public class PivotsViewHolder<CTX extends IBaseView> extends StaggeredGridLayoutItemViewHolder<CTX> {
    private final PivotsAdapter adapter = new PivotsAdapter();

    public PivotsViewHolder(View itemView, CTX ctx) {
        super(itemView, ctx);
        RecyclerView pivots = itemView.findViewById(R.id.gspv_rv_pivots);
        // Suggestions scroll sideways in one line, left to right.
        pivots.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        pivots.setAdapter(adapter);
    }

    public void setOnPivotClickListener(PivotsAdapter.OnPivotClickListener listener) {
        adapter.setOnPivotClickListener(listener);
    }

    /** Loads the suggestions for the query; none are shown when they can't be loaded. */
    public void setQuery(final String query) {
        // A null query or a holder with no context requests nothing, so the row keeps whatever it
        // showed before.
        if (query == null || !hasContext()) {
            return;
        }
        ApiClient.getSearchSuggestions(getContext(), query, 10, new ApiClient.Callback<SearchSuggestionResponse>() {
            @Override
            public void onSuccess(SearchSuggestionResponse response) {
                // The query captured here is stored with the results, so a click reports the
                // search these suggestions belong to.
                adapter.setPivots(query, response.getResults());
            }

            @Override
            public void onFailure(BaseError error) {
                // A failed request empties the row rather than leaving an earlier query's
                // suggestions on screen.
                adapter.setPivots(query, Collections.emptyList());
            }
        });
    }
}
