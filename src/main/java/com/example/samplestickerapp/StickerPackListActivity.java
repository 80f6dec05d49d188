/*
 * Lists sticker packs fetched from the API's "/explore" path, optionally filtered by a "q" search
 * parameter, and handles searches, pack actions and results returned from adding a pack. Queries
 * come from the toolbar SearchView, from intents tagged "search_intent_from", or from the retry
 * button. The SearchView exists only after onCreateOptionsMenu, so a query that arrives earlier is
 * parked in pendingQuery and submitted there. loadPacks shows a spinner, sends one tagged request,
 * and passes the response to onPacksLoaded or onLoadError, which swap the list for results or an
 * error view. A separate listener registered with the shared download manager shows a snackbar on
 * download errors and is removed in onDestroy.
 */
package com.example.samplestickerapp;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import x3.ErrorActionListener;
import x3.ErrorAndLoadingViews;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.samplestickerapp.helpers.InsetsUtils;
import com.example.samplestickerapp.helpers.NetworkUtils;
import com.example.samplestickerapp.helpers.StickerPackActions;
import com.example.samplestickerapp.models.StickerPackDetail;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.stickify.stickermaker.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class StickerPackListActivity extends AppBaseActivity implements StickerPackClickHandler.PackClickListener, StickerPackDownloadManager.DownloadListener, ErrorActionListener {
    private View mainLayout;
    private RecyclerView packList;
    private StickerPackClickHandler adapter;
    private StickerPackClickHandler.AdapterListener packListListener;
    private StickerPackClickHandler.ItemListener packSelectListener;
    private StickerPackDownloadManager.DownloadListener downloadListener;
    /**
     * Keeps the pack handed to addStickerPack so onActivityResult can pass it to
     * handleAddPackResult.
     */
    private StickerPack pendingPackDetail;
    private ProgressBar progressBar;
    private SearchView searchView;
    /**
     * Appended to the configured api_base_url to form the request URL.
     */
    private String apiPath = "/explore";
    /**
     * A query received before searchView exists; onCreateOptionsMenu submits it once and clears
     * it.
     */
    private String pendingQuery = null;
    /**
     * True when opened from a notification or deep link. It switches the Up icon to a home icon
     * and makes Up open HomeActivity instead of finishing.
     */
    private boolean openedFromHome = false;


    /**
     * Handles three cases: an in-app search action, a tagged search from another screen, or a
     * plain launch that loads the unfiltered list. Both search branches defer to pendingQuery
     * while searchView is null, which is the case when called from onCreate.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // search option selected in app
            String query = intent.getStringExtra(SearchManager.QUERY);
            AnalyticsLogger.logEventWithVariant(this, "searchbar_search", query);
            if (searchView != null) {
                searchView.clearFocus();
                loadPacks(query);
            }
            else {
                pendingQuery = query;
            }
        } else if (intent.hasExtra("search_intent_from")) {
            String openedFrom = intent.getStringExtra("search_intent_from");
            // HomeActivity sends its query under SearchManager.QUERY, the other screens under
            // sticker_pack_query.
            String query = intent.hasExtra("sticker_pack_query") ? intent.getStringExtra("sticker_pack_query") : intent.getStringExtra(SearchManager.QUERY);

            if ("notification_search".equals(openedFrom) || "deep_link_search".equals(openedFrom)) {
                openedFromHome = true;
            }

            // The "search_intent_from" value itself is logged as the analytics event name.
            AnalyticsLogger.logEventWithVariant(this, openedFrom, query);
            if (searchView != null) {
                submitSearchQuery(query);
            } else {
                pendingQuery = query;
            }
        } else {
            // first load of pack list
            loadPacks(null);
        }

    }

    private void hideResults() {
        packList.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }


    /**
     * setLoading(false) runs before any message is shown because it hides the message view. Called
     * in the other order, the no-results message would vanish at once.
     */
    private void onPacksLoaded(String query, String json) {
        ArrayList<StickerPackDetail> stickerPackDetails = new Gson().fromJson(json, new TypeToken<ArrayList<StickerPackDetail>>(){}.getType());
        setLoading(false);
        adapter.setPacks(stickerPackDetails);
        if (stickerPackDetails.size() == 0) {
            ErrorAndLoadingViews.showMessage(this.mainLayout, ErrorType2.NO_STICKER_FOUND);
            AnalyticsLogger.logEventWithVariant(this, "no_results_found", query);
        }
        else {
            AnalyticsLogger.logEvent(this, "load_packs_success");
        }
    }

    /**
     * Only a network error while the device is offline gets the no-internet view with an action
     * button, which leads back to retryLoad. Every other failure shows the generic message with no
     * action.
     */
    private void onLoadError(String query, VolleyError error) {
        setLoading(false);
        AnalyticsLogger.logEventWithVariant(this, "request_error", query);
        if (error instanceof NetworkError && !NetworkUtils.isNetworkAvailable(this)) {
            hideResults();
            ErrorAndLoadingViews.showMessageWithAction(this.mainLayout, ErrorType2.NO_INTERNET, this);
        }
        else {
            hideResults();
            ErrorAndLoadingViews.showMessage(this.mainLayout, ErrorType2.OTHER_ERRORS);
        }
    }

    /**
     * Each call hides the error or empty message, so a new load clears the previous error.
     */
    private void setLoading(boolean isLoading) {
        ErrorAndLoadingViews.hideMessage(this.mainLayout);
        this.packList.setVisibility((isLoading) ? View.GONE : View.VISIBLE);
        this.progressBar.setVisibility((isLoading) ? View.VISIBLE : View.GONE);
    }


    /**
     * Expands the search view and fills in the text without submitting, so no new search intent is
     * fired, then loads the results directly.
     */
    private void submitSearchQuery(String query) {
        searchView.setIconified(false);
        searchView.setQuery(query, false);
        searchView.clearFocus();
        loadPacks(query);
    }


    /**
     * Retries with whatever text is in the search box, and an empty box falls back to the
     * unfiltered list.
     */
    private void retryLoad() {
        AnalyticsLogger.logEvent(this, "try_again");
        if (TextUtils.isEmpty(searchView.getQuery())) {
            loadPacks(null);
        } else {
            loadPacks(searchView.getQuery().toString());
        }
    }

    @Override
    public void onStickerPackAdded(StickerPackDetail packDetail) {
        // The add action on a pack leads to the premium features screen, named after the pack.
        StickerPackActions.openPremiumFeatures(this, packDetail.name);
    }

    @Override
    public void shareStickerPack(StickerPackDetail packDetail) {
        // Only packs with a share URL are shared. The pack is read from local storage by
        // identifier, and a read failure shows the download-failed snackbar.
        if (packDetail.shareUrl != null) {
            try {
                StickerPack stickerPack = StickerPackLoader.loadPack(this, packDetail.identifier);
                StickerPackActions.sharePack(this, stickerPack);
            } catch (IOException e) {
                e.printStackTrace();
                Snackbar.make(mainLayout, getString(R.string.download_failed), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onStickerPackSelected(StickerPack pack) {
        pendingPackDetail = pack;
        StickerPackActions.addStickerPack(this, pack);
    }

    @Override
    public void onDownloadSuccess(String identifier) {
        try {
            // After a download, a legacy pack sends users without premium to the premium screen;
            // otherwise the pack goes straight to the add flow.
            StickerPack pack = StickerPackLoader.loadPack(this, identifier);
            if (!AppPreferences.getInstance(this).isPremiumUnlocked() && pack.isLegacy()) {
                StickerPackActions.openPremiumFeatures(this, pack.name);
                return;
            }
            onStickerPackSelected(pack);
        } catch (IOException e) {
            e.printStackTrace();
            Snackbar.make(mainLayout, getString(R.string.download_failed), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDownloadProgress(String identifier, float percentDone) {
        // noop
    }

    @Override
    public void onDownloadError(String identifier, String message) {
        // noop
    }

    /**
     * Clears the list and shows the spinner before requesting. A search for "cat memes" produces
     * "/explore?q=cat+memes", because URLEncoder turns spaces into '+'. A null query, or a failed
     * encoding, requests "/explore" with no parameter.
     */
    public void loadPacks(String query) {
        setLoading(true);
        adapter.setPacks(new ArrayList<>());
        String encodedQuery = null;
        if (query != null) {
            // Only searches scroll back to the top, so new results start at the first row.
            packList.scrollToPosition(0);
            try {
                encodedQuery = URLEncoder.encode(query, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String url = AppConfig.getString("api_base_url") + apiPath + ((encodedQuery == null) ? "" : "?q=" + encodedQuery);

        // Earlier requests under "stickerpackload" are cancelled before the new one is queued
        // under the same tag.
        StickerStoreApp.getInstance().cancelRequests("stickerpackload");

        AppApiRequest request = new AppApiRequest(this, Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The callbacks capture the query that started this request, so analytics events
                // carry that query.
                onPacksLoaded(query, response);
            }
        }, new Response.ErrorListener() { @Override
            public void onErrorResponse(VolleyError error) {
                onLoadError(query, error);
            }});
        StickerStoreApp.getInstance().addToRequestQueue(request, "stickerpackload");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned string is matched against fixed messages. activityNullMessage does nothing,
        // packAddedMessage refreshes the rows, and a message containing the animated-not-supported
        // text opens a dialog. Any other non-null string is ignored.
        String stickerPackName = StickerPackActions.handleAddPackResult(this, requestCode, resultCode, data, pendingPackDetail);
        if (stickerPackName != null) {
            if (stickerPackName.equals(StickerPackActions.activityNullMessage))
                return;
            if (stickerPackName.equals(StickerPackActions.packAddedMessage))
                adapter.notifyDataSetChanged();
            else if (stickerPackName.contains(getResources().getString(R.string.animated_not_supported_error))) {
                MessageDialogFragment.newInstance(R.string.animated_not_supported_title,
                        getResources().getString(R.string.animated_not_supported_message))
                        .show(getSupportFragmentManager(), "validation error");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_list);
        Toolbar toolbar = findViewById(R.id.StickerPackListToolBar);
        setSupportActionBar(toolbar);

        InsetsUtils.applyTopInsets(this, R.id.main_layout, R.id.StickerPackListToolBar);

        packList = findViewById(R.id.sticker_pack_list);
        progressBar = findViewById(R.id.progress_bar);
        mainLayout = findViewById(R.id.main_layout);
        packListListener = new PackListClickListener(this);
        packSelectListener = new PackSelectClickListener(this);
        // The adapter starts empty and is filled by loadPacks.
        adapter = new StickerPackClickHandler(this, new ArrayList<>(), packListListener, packSelectListener, this, this);
        packList.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        packList.setLayoutManager(linearLayoutManager);

        // This runs before the options menu exists, so an intent query ends up in pendingQuery and
        // openedFromHome is set before onCreateOptionsMenu reads it.
        handleIntent(getIntent());
        // The snackbar is built once and shown again on each download error.
        Snackbar snackbar = Snackbar.make(mainLayout, getString(R.string.download_failed), Snackbar.LENGTH_LONG);
        // This listener object is registered with the manager instead of the activity itself, and
        // it reacts only to errors.
        downloadListener = new StickerPackDownloadManager.DownloadListener() {
            @Override
            public void onDownloadProgress(String identifier, float percentDone) {
                // noop
            }

            @Override
            public void onDownloadSuccess(String identifier) {
                // noop
            }

            @Override
            public void onDownloadError(String identifier, String message) {
                snackbar.show();
            }
        };
        // The application context is passed because the manager keeps the context from its first
        // creation for its whole lifetime.
        StickerPackDownloadManager.getInstance(getApplicationContext()).addListener(downloadListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.stickerpack_list_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.searchView);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        searchView.setIconifiedByDefault(true);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        if (openedFromHome) {
            actionBar.setHomeAsUpIndicator(R.drawable.home_icon);
        }

        // Submits a query that arrived before the menu existed, then clears it so it runs only
        // once.
        if (pendingQuery != null) {
            submitSearchQuery(pendingQuery);
            pendingQuery = null;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // The manager is process-wide, so without this removal it would keep calling this
        // destroyed activity's listener.
        StickerPackDownloadManager.getInstance(getApplicationContext()).removeListener(downloadListener);
        super.onDestroy();
    }

    @Override
    public void onErrorAndLoadingMessageViewPrimaryButtonClick(ErrorType2 emptyStateType) {
        // Only the no-internet view offers a button, so other types are ignored.
        if (emptyStateType == ErrorType2.NO_INTERNET) {
            retryLoad();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return the newest intent.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Without an outside entry, Up just closes the screen; otherwise it opens
            // HomeActivity, since there may be no app screen behind this one.
            if (!openedFromHome) {
                this.finish();
            } else {
                AnalyticsLogger.logEvent(this, "home_button");
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
            }
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The rows are refreshed each time the screen returns to the foreground.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
