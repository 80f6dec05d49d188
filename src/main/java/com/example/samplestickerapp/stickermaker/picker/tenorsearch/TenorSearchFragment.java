/*
 * Shows Tenor GIF search results for one query in a two-column staggered grid, loads more pages on
 * scroll, and turns a tapped GIF into a crop screen. onCreate copies the query argument into the
 * static searchQuery and into fragmentQuery. onCreateView builds the presenter, adapter and layout
 * manager only when that query is non-empty, and then runs the first search. The
 * TenorResultListener callbacks onResponse and onError store the next-page token and clear
 * loadingMore. A tapped GIF URL is downloaded by GifDownloadTask while a loading overlay shows,
 * and a download that finishes opens GifCropActivity; a suggestion tap opens a new SearchActivity
 * instead.
 */
package com.example.samplestickerapp.stickermaker.picker.tenorsearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.samplestickerapp.AnalyticsLogger;
import com.example.samplestickerapp.ErrorType2;
import com.example.samplestickerapp.PickerFragment;
import com.example.samplestickerapp.StickerPackLoader;
import com.example.samplestickerapp.StickerRequest;
import com.example.samplestickerapp.helpers.GifSearchLogger;
import com.example.samplestickerapp.stickermaker.GifCropActivity;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.stickify.stickermaker.R;
import com.tenor.android.core.response.BaseError;
import com.tenor.android.core.response.impl.GifsResponse;
import com.tenor.android.core.util.AbstractLayoutManagerUtils;
import com.tenor.android.core.util.AbstractUIUtils;
import com.tenor.android.search.search.widget.TenorStaggeredGridLayoutManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import app.tenor.SpacingItemDecoration;
import ob.TenorResultListener;
import pb.TenorSearchPresenter;
import qb.TenorSearchPresenterImpl;
import x3.ErrorActionListener;
import x3.ErrorAndLoadingViews;
import source.StickerSourceType;

public class TenorSearchFragment extends Fragment implements TenorResultListener, ErrorActionListener {
    /**
     * Static so the static download task can read it through getSearchQuery. It is shared by all
     * instances, and each onCreate that has arguments overwrites it.
     */
    private static String searchQuery = "";
    /**
     * Per-instance copy used for paging, fixed at onCreate.
     */
    private String fragmentQuery = "";
    private View rootView;
    private RecyclerView recyclerView;
    private SearchAdapter<TenorSearchFragment> adapter;
    private TenorStaggeredGridLayoutManager layoutManager;
    /**
     * True from the moment a page request is sent until onResponse or onError runs.
     */
    private boolean loadingMore;
    private TenorSearchPresenter presenter;
    /**
     * Page token from the last response. An empty string asks for the first page, and a fresh
     * search resets it.
     */
    private String nextPos = "";
    private RelativeLayout loadingAnimation;
    PickerFragment host;
    ArrayList stickerPacks;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Only downward scrolls can trigger the next page.
            if (dy > 0) {
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();

                int lastVisibleItemPosition = AbstractLayoutManagerUtils.findLastVisibleItemPosition(layoutManager);

                int spanCount = AbstractLayoutManagerUtils.getSpanCount(recyclerView.getLayoutManager());

                // Loads the next page once the last visible position is within three rows of
                // totalItemCount. With 2 spans and 40 items, this happens from position 34 on.
                // loadingMore blocks repeat requests until onResponse or onError clears it.
                if (!loadingMore && totalItemCount <= lastVisibleItemPosition + spanCount * 3) {
                    loadingMore = true;
                    search(fragmentQuery, true);
                }
            }
        }
    };

    static {
        // Runs once, when the class is first initialized and before any instance exists; if the
        // library cannot be found, System.loadLibrary throws UnsatisfiedLinkError here.
        System.loadLibrary("webp_wrap");
    }

    /**
     * Called on both outcomes of the download, so the overlay is hidden whether it worked or not.
     */
    public interface DownloadCallback {
        public void onFinished();
    }

    /**
     * Static, so it holds the activity it is given rather than the fragment. A null result means
     * the file was written, and a non-null result is an error message.
     */
    private static class GifDownloadTask extends AsyncTask<String, Integer, String> {
        private final Activity activity;
        DownloadCallback callback;
        File gifFile;

        public GifDownloadTask(Activity activity, File dir, DownloadCallback callback) {
            // The name is fixed, so each download overwrites the previous GIF in the same
            // directory.
            this.gifFile = new File(dir, "tenorGif.gif");
            File webpFile = new File(dir, "converted.webp");
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                // Wrapping with Firebase Performance lets the request be measured; the connection
                // is still an HttpURLConnection.
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.connect();
                // A non-200 reply returns before any file is opened, and the finally block still
                // disconnects.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.d("EXAMPLECO", "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage());
                    return "Could not download the selected GIF.";
                }
                // The length is -1 when the server does not send one, so progress is published
                // only when it is known: 8192 of 16384 bytes reports 50.
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                output = new FileOutputStream(this.gifFile);
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // After cancellation AsyncTask calls onCancelled instead of onPostExecute, so
                    // the callback does not run on this path.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    if (fileLength > 0)
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                long t1 = System.currentTimeMillis();
                Log.d("CropGif", String.format("Time taken = %d", (System.currentTimeMillis() - t1)));
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Close errors are swallowed so that disconnect still runs.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return "Could not download the GIF.";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On failure the overlay is only hidden; the error text is not shown.
            if (result != null) {
                callback.onFinished();
                return;
            }
            StickerRequest stickerRequest = new StickerRequest.Builder()
                    .setAnimatedStickersOnly(true)
                    .setSourceType(StickerSourceType.TENOR_GIF)
                    .setFromNewSearchPage(true)
                    .setSourceFileUri(Uri.parse(this.gifFile.toString()))
                    .build();
            Intent intent = new Intent(this.activity, GifCropActivity.class);
            intent.putExtra("sticker_request_options", stickerRequest);
            // Passes the static query, which is the last query any instance stored.
            intent.putExtra("KEY_QUERY", getSearchQuery());
            intent.putExtra("KEYWORD_TYPE", "query");
            intent.putExtra(GifCropActivity.TENOR_KEYWORD_LOG_EXTRA, true);
            activity.startActivity(intent);
            callback.onFinished();
        }
    }

    private void downloadGif(File cacheDirPath, final String url) {
        // Both this method and onPostExecute run on the main thread, so the overlay is always made
        // visible before the callback can hide it.
        new GifDownloadTask(requireActivity(), cacheDirPath, () -> hideLoading()).execute(url);
        loadingAnimation.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingAnimation.setVisibility(View.GONE);
    }

    private void onGifSelected(String url) {
        AnalyticsLogger.logEvent(getContext(), "animated_gif_item_clicked");
        // Downloads go to a subfolder of the app's private files directory, which is created on
        // first use.
        File cacheDir = new File(requireActivity().getFilesDir(), "animatedWebp");
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        downloadGif(cacheDir, url);
    }

    /**
     * Starts a fresh search screen for the tapped keyword and logs it as a suggestion search. It
     * does not reuse this fragment's list.
     */
    private void onSuggestionClicked(int index, String id, String keyword) {
        GifSearchLogger.Companion.getInstance(getContext())
                .logGifSearch(keyword, "suggestion");
        Intent intent = new Intent(getContext(), SearchActivity.class);
        intent.putExtra("KEY_QUERY", keyword);
        intent.putExtra("KEYWORD_TYPE", "suggestion");
        intent.putExtra(GifCropActivity.TENOR_KEYWORD_LOG_EXTRA, true);
        StickerRequest stickerRequest = new StickerRequest.Builder()
                .setAnimatedStickersOnly(true).setFromNewSearchPage(true)
                .build();
        intent.putExtra("sticker_request_options", stickerRequest);
        startActivity(intent);
    }

    public TenorSearchFragment() {
        // Required empty public constructor
    }

    /**
     * The query is stored in the arguments so that it survives the fragment being recreated.
     */
    public static TenorSearchFragment newInstance(String queryTerm) {
        TenorSearchFragment fragment = new TenorSearchFragment();
        Bundle args = new Bundle();
        args.putString("search_query", queryTerm);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A fresh search clears the list and adds the pivot item before the request is sent. With an
     * empty query the grid is left holding only that item. Each page asks for 18 results.
     */
    private void search(final String query, final boolean append) {
        recyclerView.setVisibility(View.VISIBLE);
        if (!append) {
            nextPos = "";
            adapter.clearList();
            adapter.addPivotItem();
        }
        if (!TextUtils.isEmpty(query)) {
            presenter.search(query, 18, nextPos, append);
        }
    }

    /**
     * Runs a full reload, not a page append, using the static query.
     */
    private void retrySearch() {
        AnalyticsLogger.logEvent(getContext(), "try_again");
        if (!TextUtils.isEmpty(searchQuery)) {
            search(searchQuery, false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the parent fragment is not a PickerFragment.
        // onError later uses host without a null check.
        host = (PickerFragment) getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getString returns null if the key is absent; the TextUtils.isEmpty checks accept
            // null.
            searchQuery = getArguments().getString("search_query");
        }
        fragmentQuery = searchQuery;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // This local shadows the field; initViews sets the field to an inner view instead.
        View rootView = inflater.inflate(R.layout.fragment_tenor_gif_search, container, false);
        initViews(rootView);
        SearchActivity.GifSelectListener gifSelectionListener = this::onGifSelected;
        stickerPacks = StickerPackLoader.loadPacks(requireActivity(), StickerPackLoader.PackFilter.PERSONAL);

        // With an empty query there is no presenter, adapter or scroll listener, so no search or
        // paging can happen.
        if (!TextUtils.isEmpty(searchQuery)) {
            presenter = new TenorSearchPresenterImpl(this);
            adapter = new SearchAdapter<>(this, gifSelectionListener);
            adapter.setSuggestionListener(this::onSuggestionClicked);
            adapter.setQuery(searchQuery);
            layoutManager = new TenorStaggeredGridLayoutManager(
                    2,
                    StaggeredGridLayoutManager.VERTICAL
            );

            // 4 dp between items, converted to pixels for this screen.
            recyclerView.addItemDecoration(new SpacingItemDecoration( AbstractUIUtils.dpToPx(getContext(),4)));
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addOnScrollListener(scrollListener);

            search(searchQuery, false);
        }
        return rootView;
    }

    @Override
    public void onResponse(GifsResponse response, boolean append) {
        nextPos = response.getNext();
        // The append flag is passed on so the adapter can either add to the list or replace it.
        adapter.insert(SearchActivity.toRVItems(response.getResults()), append);
        loadingMore = false;
    }

    @Override
    public void onError(BaseError baseError, boolean append) {
        loadingMore = false;
        // A failed append only clears loadingMore and leaves the grid as it was.
        if (!append) {
            adapter.showNoResults();
            recyclerView.setVisibility(View.GONE);
            ErrorAndLoadingViews.showEmptyState(rootView, ErrorType2.NO_MATCHING_GIF_FOUND);
            host.onGifSearchError();
            // When the message matches this DNS failure text, the no-internet state replaces the
            // generic empty state, and its button calls back into this fragment.
            if (baseError.getMessage() != null && baseError.getMessage().contains("Unable to resolve host \"api.tenor.com\": No address associated with hostname")) {
                ErrorAndLoadingViews.showEmptyStateWithAction(rootView, ErrorType2.NO_INTERNET, this);
            }
        }
    }

    @Override
    public void onErrorAndLoadingMessageViewPrimaryButtonClick(ErrorType2 type) {
        // Only the no-internet state retries; every other type is ignored.
        if (type == ErrorType2.NO_INTERNET) {
            retrySearch();
        }
    }

    private void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.as_rv_recyclerview);
        loadingAnimation = rootView.findViewById(R.id.loading_animation);
        // The field holds the inner container, which the empty-state views are drawn into.
        this.rootView = rootView.findViewById(R.id.root_view_tenor_gif);
    }

    /**
     * Static, so the static nested task can read the shared query without a fragment reference.
     */
    private static String getSearchQuery() {
        return searchQuery;
    }
}
