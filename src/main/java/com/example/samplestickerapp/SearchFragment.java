/*
 * Runs the search tab: it fetches a list of suggestion strings over the network, shows them in a
 * list, and turns a submitted query into results in a tabbed pager. Queries reach search() through
 * the host activity's SearchView, whose submit listener is set in onCreateView. Tapping a
 * suggestion submits it through that same listener. showSearchResults() switches between the
 * trending and result containers and clears any error or loading state, and the error view's
 * button calls back here to retry or reset. The current query is saved across recreation and
 * resubmitted when the view is rebuilt.
 */
package com.example.samplestickerapp;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.example.samplestickerapp.helpers.NetworkUtils;
import com.example.samplestickerapp.helpers.OffensiveWordFilter;
import com.google.android.material.tabs.TabLayout;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.stickify.stickermaker.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config.AppConfig;
import base.TabFragment;
import x3.ErrorActionListener;
import x3.ErrorAndLoadingViews;

public class SearchFragment extends TabFragment implements SearchSuggestionListener, PickerFragment,
        ErrorActionListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private View mainLayout;
    View trendingContainer;
    View searchResultContainer;

    /**
     * Appended to the configured api_base_url to form the suggestions endpoint used in
     * loadSearchSuggestions().
     */
    private final String suggestionsPath = "/search_suggestions";

    /**
     * Raw list of suggestion strings. It is replaced on every successful load and set to null when
     * loading fails.
     */
    ArrayList suggestions = new ArrayList();

    SuggestionAdapter suggestionAdapter;
    View rootView;
    RecyclerView recyclerView;
    SearchView searchView;
    SearchPagerAdapter pagerAdapter;

    /**
     * Parses a body such as {"search":["cats","dogs"]} into a list of two strings and hands it to
     * a new adapter. It then shows trending content when the query box is empty, or results
     * otherwise. It returns early when the fragment has no context, because its views may already
     * be gone.
     */
    private void onSuggestionsLoaded(String response) {
        Context context = getContext();
        if (context == null)
            return;

        ErrorAndLoadingViews.hideLoading(mainLayout);
        // The anonymous subclass keeps the full generic type ArrayList<String>, so Gson builds a
        // list of strings rather than untyped values.
        TypeToken<ArrayList<String>> tt = new TypeToken<ArrayList<String>>() {
        };
        Type stringStringMap = tt.getType();
        JSONObject jObj;
        try {
            jObj = new JSONObject(response);
            Gson gson = new Gson();
            // A missing "search" key or a non-array value throws JSONException, which lands in the
            // catch and shows the generic error.
            JSONArray s = jObj.getJSONArray("search");
            suggestions = new ArrayList<>((Collection) gson.fromJson(String.valueOf(s), stringStringMap));

            suggestionAdapter = new SuggestionAdapter(suggestions, getContext(),
                    this);
            recyclerView.setAdapter(suggestionAdapter);

            showSearchResults(TextUtils.isEmpty(searchView.getQuery()));

        } catch (JSONException e) {
            e.printStackTrace();
            ErrorAndLoadingViews.showError(mainLayout,
                    ErrorType2.OTHER_ERRORS);
        }
    }

    /**
     * Only a NetworkError while the device reports no connection gets the retry button. That
     * button reaches onErrorAndLoadingMessageViewPrimaryButtonClick, which reloads the
     * suggestions; any other failure shows the generic error with no action.
     */
    private void onSearchError(VolleyError error) {
        Context context = getContext();
        if (context == null)
            return;
        suggestions = null;
        ErrorAndLoadingViews.hideLoading(mainLayout);
        if (error instanceof NetworkError && !NetworkUtils.isNetworkAvailable(requireContext())) {
            ErrorAndLoadingViews.showErrorWithAction(mainLayout,
                    ErrorType2.NO_INTERNET, this);
        } else {
            ErrorAndLoadingViews.showError(mainLayout,
                    ErrorType2.OTHER_ERRORS);
        }
    }

    private void selectTabForQuery(String query) {
        NavigationUtils.selectPageByTitle(query, viewPager);
    }

    /**
     * Shows the loading state first, and the response or error callback hides it later. The
     * request goes onto the app-wide queue under a fixed tag.
     */
    private void loadSearchSuggestions() {
        ErrorAndLoadingViews.showLoading(mainLayout);
        String url = AppConfig.getString("api_base_url") + suggestionsPath;
        AppApiRequest jsonRequest = new AppApiRequest(getContext(),
                Request.Method.GET, url, response -> onSuggestionsLoaded((String) response),
                this::onSearchError);
        // Access the RequestQueue through the app singleton.
        StickerStoreApp.getInstance().addToRequestQueue(jsonRequest,
                "LOAD_SEARCH_SUGGESTIONS_REQUEST_TAG");
    }

    private static void runSearch(SearchFragment searchFragment, String query) {
        searchFragment.search(query);
    }

    /**
     * Expects a trimmed query. An empty query returns to trending. A query the word filter flags
     * shows the no-results error with an action instead of searching. Any other query is logged,
     * switches to the result container and is passed to the pager adapter.
     */
    private void search(String query) {
        if (query.equals("")) {
            showSearchResults(true);
        } else {
            if (!OffensiveWordFilter.getInstance(getContext()).isOffensive(query)) {

                AnalyticsLogger.logEventWithVariant(getActivity(),
                        "search_tab_search_query", query);
                showSearchResults(false);
                pagerAdapter.updateSearch(query);
            } else {
                ErrorAndLoadingViews.showErrorWithAction(mainLayout,
                        ErrorType2.NO_RESULTS_FOUND_TRY_ANOTHER_KEYWORD, this);
            }
        }
    }

    /**
     * Exactly one of the two containers is visible afterwards: true shows trending, false shows
     * results.
     */
    private void showSearchResults(boolean showTrending) {
        ErrorAndLoadingViews.hideAll(mainLayout);
        trendingContainer.setVisibility(showTrending ? View.VISIBLE : View.GONE);
        searchResultContainer.setVisibility(!showTrending ? View.VISIBLE : View.GONE);
    }

    /**
     * While results are showing, back is consumed once: the query is cleared without submitting
     * and trending returns. When trending is already visible it returns false, so the host handles
     * back.
     */
    @Override
    public boolean onBackPressed() {
        if (trendingContainer.getVisibility() != View.VISIBLE) {
            searchView.setQuery("", false);
            showSearchResults(true);
            return true;
        }
        return false;
    }

    @Override
    public void onSearchOpened() {
        if (getActivity() != null) {
            loadSearchSuggestions();
        }
    }

    /**
     * Posting defers the tab selection to a later message on the main thread, after the current
     * call has returned.
     */
    @Override
    public void onSearchChanged(String query) {
        super.onSearchChanged(query);
        if (viewPager != null)
            viewPager.post(() -> selectTabForQuery(query));
    }

    @Override
    public void showTrendingTab() {
        // Page index 2, against index 1 in showSearchResultsTab; both indexes follow the page
        // order of SearchPagerAdapter.
        viewPager.setCurrentItem(2,
                true);
    }

    @Override
    public void showSearchResultsTab() {
        if (viewPager != null)
            viewPager.setCurrentItem(1,
                    true);
    }

    /**
     * Holds one suggestion row. A tap anywhere on the row reports the row's text to the listener,
     * which is the fragment.
     */
    public static class SuggestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView suggestionText;

        SearchSuggestionListener listener;

        public SuggestionViewHolder(View itemView, SearchSuggestionListener listener) {
            super(itemView);
            suggestionText = itemView.findViewById(R.id.tvSearchSuggestions);

            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            listener.onSuggestionSelected(
                    (String) suggestionText.getText());
        }
    }

    @Override
    public void onSuggestionSelected(String suggestion) {
        // Submitting with true fires onQueryTextSubmit, so a chosen suggestion runs a search the
        // same way as a typed query.
        searchView.setQuery(suggestion, true);
    }

    /**
     * Binds each string of the suggestion list to a row inflated from item_search_suggestions. It
     * keeps the list it was given by reference.
     */
    public static class SuggestionAdapter extends RecyclerView.Adapter<SuggestionViewHolder> {
        ArrayList suggestions;
        Context context;

        SearchSuggestionListener listener;

        // Pass in the suggestion list into the constructor
        public SuggestionAdapter(ArrayList suggestions,
                                 Context context, SearchSuggestionListener listener) {
            this.suggestions = suggestions;
            this.context = context;
            this.listener = listener;
        }

        public void bindSearchSuggestions(SuggestionViewHolder viewHolder, int position) {
            // Each element is cast to String, so the list must hold only strings, as the Gson
            // parse in onSuggestionsLoaded produces.
            String display = (String) suggestions.get(position);
            viewHolder.suggestionText.setText(display);
        }

        @Override
        public SuggestionViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
            Context context = parent.getContext();

            LayoutInflater inflater = LayoutInflater.from(context);
            View contactView =
                    inflater.inflate(R.layout.item_search_suggestions,
                            parent, false);
            return new SuggestionViewHolder(contactView, listener);
        }

        @Override
        public void onBindViewHolder(SuggestionViewHolder viewHolder,
                                     int position) {

            bindSearchSuggestions(viewHolder, position);
        }

        @Override
        public int getItemCount() {
            return suggestions.size();
        }


    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.search_fragment, container,
                false);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The SearchView lives in the activity's layout, not in rootView, so it is looked up
        // through the activity.
        searchView = getActivity().findViewById(R.id.searchView);

        pagerAdapter = new SearchPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild their fragments.
        viewPager.setOffscreenPageLimit(3);

        // Give the TabLayout the ViewPager
        tabLayout =
                (TabLayout) rootView.findViewById(R.id.sliding_tabs);

        mainLayout = rootView.findViewById(R.id.main_layout);
        trendingContainer =
                rootView.findViewById(R.id.llTrendingSearchesContainer);
        searchResultContainer =
                rootView.findViewById(R.id.llSearchResultContainer);

        // Linking the tab layout to the pager fills the tabs from the adapter's page titles and
        // keeps tab and page selection in step.
        tabLayout.setupWithViewPager(viewPager);

        // Suggestions load every time the view is created, as well as from onSearchOpened.
        loadSearchSuggestions();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // Do nothing.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                // Trimming turns a query of only spaces into an empty string, which shows trending
                // instead of searching.
                runSearch(SearchFragment.this, query.trim());
                return true;
            }
        });

        // The submit listener is attached above, so these setQuery calls with submit true rerun
        // the search. A saved query takes priority; otherwise any text still in the activity's
        // SearchView, which outlives this view, is resubmitted.
        if (savedInstanceState != null && savedInstanceState.getString(
                "SEARCH_QUERY") != null) {
            this.searchView.setQuery(savedInstanceState.getString(
                    "SEARCH_QUERY"), true);
        } else if (!searchView.getQuery().toString().isEmpty()) {
            searchView.setQuery(searchView.getQuery().toString(), true);
        }

        ImageView closeBtn =
                searchView.findViewById(R.id.search_close_btn);
        // Replaces the default clear action so that clearing the text also returns to the trending
        // container without submitting an empty query.
        closeBtn.setOnClickListener(view -> {
            searchView.setQuery("", false);
            showSearchResults(true);
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // This method will be invoked when the current page is scrolled
            }

            @Override
            public void onPageSelected(int position) {
                // This method will be invoked when a new page becomes selected.
                AnalyticsLogger.logEventWithVariant(getContext(),
                        "search_page_tab_selected",
                        (String) pagerAdapter.getTabKey(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Called when the scroll state changes:
                // SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING, SCROLL_STATE_SETTLING
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The SearchView belongs to the host activity, so listeners that reach this fragment are
        // detached with the fragment's view and set again in onCreateView.
        if (searchView != null) {
            searchView.setOnQueryTextListener(null);
            // The lambda below captures only this local SearchView, so the replacement close
            // action keeps clearing text without referring to the fragment or its views.
            final SearchView activitySearchView = searchView;
            ImageView closeBtn =
                    activitySearchView.findViewById(R.id.search_close_btn);
            if (closeBtn != null) {
                closeBtn.setOnClickListener(view -> activitySearchView.setQuery("", false));
            }
        }
        super.onDestroyView();
    }

    /**
     * Called from the error view's button. NO_INTERNET retries loading suggestions. The no-results
     * case returns to trending, focuses the search box and forces the soft keyboard open. Any
     * other type only hides the error.
     */
    @Override
    public void onErrorAndLoadingMessageViewPrimaryButtonClick(ErrorType2 emptyStateType) {
        ErrorAndLoadingViews.hideAll(mainLayout);
        if (emptyStateType.equals(ErrorType2.NO_INTERNET)) {
            loadSearchSuggestions();
        } else if (emptyStateType.equals(
                ErrorType2.NO_RESULTS_FOUND_TRY_ANOTHER_KEYWORD)) {
            ErrorAndLoadingViews.hideAll(mainLayout);
            showSearchResults(true);
            searchView.requestFocus();
            InputMethodManager imm = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a non-empty query is saved, under the same key that onCreateView reads back.
        if (searchView != null && !searchView.getQuery().toString().isEmpty()) {
            outState.putString("SEARCH_QUERY",
                    searchView.getQuery().toString());
        }
        super.onSaveInstanceState(outState);
    }

}
