/*
 * Fetches trending sticker categories from "/trending_stickers", parses them with Gson and shows
 * each category as a ViewPager tab. A favourites category is built from FavouritePrefs and placed
 * at index 0. Loading and error states appear on statusView through ErrorAndLoadingViews, and the
 * NO_INTERNET action reloads the data. Search text is forwarded to NavigationUtils, which selects
 * a tab by title.
 */
package com.example.samplestickerapp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import base.TabFragment;
import app.config.AppConfig;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.example.samplestickerapp.helpers.FavouritePrefs;
import com.example.samplestickerapp.helpers.NetworkUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.stickify.stickermaker.R;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import x3.ErrorActionListener;
import x3.ErrorAndLoadingViews;

public class TrendingFragment extends TabFragment implements ErrorActionListener {


    /**
     * JSON model for one sticker. Its cache file is named after the identifier in the app cache
     * directory, so identifier "abc" maps to cacheDir/abc.webp, and isCached just checks that this
     * file exists.
     */
    public static class TrendingSticker implements Serializable {
        @SerializedName("identifier")
        String identifier;

        @SerializedName("publisher_name")
        String publisherName;

        @SerializedName("is_animated")
        boolean isAnimated;

        @SerializedName("sticker_url")
        String stickerUrl;

        @SerializedName("preview_url")
        String previewUrl;

        @SerializedName("web_url")
        String webUrl;

        @SerializedName("report_url")
        String reportUrl;

        public File getCacheFile(Context context) {
            return new File(context.getCacheDir(), identifier + ".webp");
        }

        public boolean isCached(Context context) {
            return getCacheFile(context).exists();
        }
    }

    public static class StickerCategory implements Serializable {
        @SerializedName("title")
        String title;

        @SerializedName("stickers")
        ArrayList<TrendingSticker> stickers;
    }

    /**
     * Holds the parsed categories once loading finishes, with the favourites category inserted at
     * index 0.
     */
    ArrayList<StickerCategory> categories;
    private final String path = "/trending_stickers";
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private View statusView;
    View rootView;
    TrendingPagerAdapter pagerAdapter;

    public TrendingFragment() {
    }

    @Override
    public boolean isPaginated() {
        return false;
    }

    /**
     * Passed to the pager adapter as its favourites callback, and needs categories already loaded.
     * Removing index 0 first means the rebuild scans only the server categories, so the old
     * favourites are not counted again.
     */
    private void updateFavouritesTab() {
        categories.remove(0);
        categories.add(0, buildFavouritesCategory());
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Favourites are built before they are inserted, so the scan covers only the categories from
     * the response. Selecting item 1 opens the first server category instead of the favourites
     * tab.
     */
    private void onTrendingLoaded(String response) {
        if (getContext() == null) {
            return;
        }
        ErrorAndLoadingViews.hideLoading(statusView);
        Type type = new TypeToken<ArrayList<StickerCategory>>() {}.getType();
        Gson gson = new Gson();
        categories = new ArrayList<>(gson.fromJson(response, type));
        categories.add(0, buildFavouritesCategory());

        pagerAdapter = new TrendingPagerAdapter(getChildFragmentManager(), getContext(), categories, this::updateFavouritesTab);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        tabLayout = rootView.findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(1, true);
    }

    private void onTrendingError(VolleyError error) {
        if (getContext() == null) {
            return;
        }
        // As in the pack list, the retry action appears only for a NetworkError with no network
        // available.
        if(error instanceof NetworkError && !NetworkUtils.isNetworkAvailable(requireContext())) {
            ErrorAndLoadingViews.showMessageWithAction(statusView, ErrorType2.NO_INTERNET, this);
        } else {
            ErrorAndLoadingViews.showMessage(statusView, ErrorType2.OTHER_ERRORS);
        }
    }

    public interface RetryCallback {
        void onRetry();
    }

    /**
     * Tab selection is posted to the ViewPager so it runs on the UI thread after pending layout.
     * It is skipped if the view does not exist yet.
     */
    @Override
    public void onSearchChanged(String queryText) {
        super.onSearchChanged(queryText);
        if (viewPager != null) {
            viewPager.post(() -> logView(queryText));
        }
    }

    private void logView(String queryText) {
        NavigationUtils.selectPageByTitle(queryText, viewPager);
    }

    /**
     * Shows the loading state, then queues a GET whose callbacks go to onTrendingLoaded or
     * onTrendingError.
     */
    private void loadTrending() {
        String requestUrl = AppConfig.getString("api_base_url") + "/trending_stickers";
        ErrorAndLoadingViews.showLoading(statusView);
        AppApiRequest request = new AppApiRequest(getContext(), Request.Method.GET, requestUrl, response -> onTrendingLoaded(response), error -> onTrendingError(error));
        StickerStoreApp.getInstance().addToRequestQueue(request, "LOAD_TRENDING_STICKERS_REQUEST_TAG");
    }

    /**
     * Scans every sticker in every category and keeps those marked favourite. A sticker listed in
     * two categories is added twice, once for each.
     */
    private StickerCategory buildFavouritesCategory() {
        StickerCategory category = new StickerCategory();
        category.title = getString(R.string.favourite_tab_title);
        ArrayList<TrendingSticker> stickers = new ArrayList<>();
        for(int i=0; i<categories.size(); i++){
            for(int j=0; j<categories.get(i).stickers.size(); j++) {
                TrendingSticker sticker = categories.get(i).stickers.get(j);
                if (FavouritePrefs.getInstance(getContext()).isFavourite(sticker.identifier)) {
                    stickers.add(sticker);
                }
            }
        }
        category.stickers = stickers;
        return category;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * loadTrending runs after viewPager and statusView are found, because its callbacks and
     * loading state use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.trending_fragment, container, false);
        viewPager = rootView.findViewById(R.id.viewpager);
        statusView = rootView.findViewById(R.id.parentLayout);
        loadTrending();
        return rootView;
    }

    @Override
    public void onErrorAndLoadingMessageViewPrimaryButtonClick(ErrorType2 emptyStateType) {
        if(emptyStateType == ErrorType2.NO_INTERNET) {
            // The status view is reset before reloading so the error message does not stay under
            // the loading state.
            ErrorAndLoadingViews.reset(statusView);
            loadTrending();
        }
    }
}
