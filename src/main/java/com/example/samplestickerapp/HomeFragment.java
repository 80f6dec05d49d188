/*
 * Home screen fragment that fetches the home JSON from api_base_url + "/home/v3", adding the
 * launch intent's optional query, through the app's Volley queue. The response is parsed into
 * HomePageUIModel items, premium-upsell banners are dropped for premium users, and the list is
 * shown through HomePageAdapter. If the response can't be parsed into a list, the host is replaced
 * by StickerPackListActivity; network failures show error views, with a retry button only when
 * there is no internet. The fragment also handles pack clicks and downloads: a downloaded pack is
 * loaded from disk, gated behind premium if it is legacy, and then added, with pendingPack carried
 * to onActivityResult. The static needsRefresh flag lets other code request a reload on the next
 * resume.
 */
package com.example.samplestickerapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.config.AppConfig;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.example.samplestickerapp.helpers.NetworkUtils;
import com.example.samplestickerapp.helpers.StickerPackActions;
import com.example.samplestickerapp.models.HomePageUIModel;
import com.example.samplestickerapp.models.StickerPackDetail;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.stickify.stickermaker.R;

import x3.ErrorActionListener;
import x3.ErrorAndLoadingViews;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class HomeFragment extends Fragment implements StickerPackClickHandler.PackClickListener, StickerPackDownloadManager.DownloadListener, ErrorActionListener {
    private View rootView;
    private View mainLayout;
    /**
     * Kept so onActivityResult can pass the pack being added to handleAddPackResult.
     */
    private StickerPack pendingPack;
    /**
     * Raw list holding HomePageUIModel items; elements are cast on each access.
     */
    private ArrayList homePacks;
    private HomePageAdapter adapter;
    /**
     * The host activity, cast in onAttach; a host that is not Refreshable causes a
     * ClassCastException there.
     */
    private Refreshable listener;

    /**
     * Static, so it is shared by all instances. loadHome clears it as soon as the request is
     * queued, not when the request completes.
     */
    public static boolean needsRefresh = false;
    RecyclerView recyclerView;

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    /**
     * Hides the loading and error views
     */
    private void hideLoading() {
        ErrorAndLoadingViews.hide(mainLayout);
    }

    /**
     * Hides the visible content and loading indicators
     */
    private void hideContent() {
        recyclerView.setVisibility(View.GONE);
        hideLoading();
    }

    /**
     * Open fallback list of packs.
     * This gets called when the home json can't be parsed into a list.
     */
    private void openPackListFallback() {
        // The fallback list uses the Remote Config "all_packs" query, and the host is finished so
        // Back does not return to the broken home page.
        Intent intent = new Intent(getActivity(), StickerPackListActivity.class);
        intent.putExtra("search_intent_from", "malformed_json");
        intent.putExtra("sticker_pack_query", FirebaseRemoteConfig.getInstance().getString("all_packs"));
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Called with the home page json response
     */
    private void onHomeJsonLoaded(String json) {
        // The Volley response can arrive after the fragment is detached, so the method returns
        // early instead of touching views or the context.
        if (getActivity() == null || !isAdded() || getContext() == null) {
            return;
        }
        try {
            Gson gson = new Gson();

            homePacks = gson.fromJson(
                    json, new TypeToken<ArrayList<HomePageUIModel>>() {
                    }.getType()
            );
        } catch (JsonSyntaxException e) {
            openPackListFallback();
            return;
        }

        //If the home json yields no list then we use the fallback list.
        if (homePacks == null) {
            openPackListFallback();
            return;
        }

        //Removes the premium card for premium users
        if (AppPreferences.getInstance(getContext()).isPremiumUnlocked()) {
            // After a removal, i-- makes the same index be checked again, so back-to-back banners
            // are all removed; for example, [A, P, P, B] becomes [A, P, B] at i=1, then [A, B],
            // and then B is checked at i=1.
            for (int i = 0; i < homePacks.size(); i++) {
                if (((HomePageUIModel) homePacks.get(i)).banner != null &&
                        ((HomePageUIModel) homePacks.get(i)).banner.action.type == HomePageUIModel.ActionType.GO_TO_PREMIUM) {
                    homePacks.remove(i);
                    i--;
                }
            }
        }

        hideLoading();
        recyclerView.setVisibility(View.VISIBLE);

        // A new adapter is built on every load, and the host must be a HomeActivity for this cast
        // to succeed.
        adapter = new HomePageAdapter((HomeActivity) getActivity(), homePacks, this, this);
        setupList(R.id.generic_list_view, adapter, false, true);
    }

    private void onHomeError(VolleyError error) {
        if (getActivity() == null || !isAdded() || getContext() == null) {
            return;
        }
        hideLoading();
        hideContent();
        // The retryable no-internet state is shown only when Volley reports a NetworkError and the
        // device has no connectivity; every other failure gets the generic error without an
        // action.
        if (error instanceof NetworkError && !NetworkUtils.isNetworkAvailable(requireContext())) {
            ErrorAndLoadingViews.showErrorWithAction(mainLayout, ErrorType2.NO_INTERNET, this);
        } else {
            ErrorAndLoadingViews.showError(mainLayout, ErrorType2.OTHER_ERRORS);
        }
    }

    /**
     * Fetches the home page data.
     */
    public void loadHome() {
        ErrorAndLoadingViews.showLoading(mainLayout);
        recyclerView.setVisibility(View.GONE);

        String url = AppConfig.getString("api_base_url") + "/home/v3";

        //Optional search query passed in the launching intent
        String query = getActivity().getIntent().getStringExtra("sticker_pack_query");
        if (query != null) {
            try {
                // The query is URL-encoded, so "cute cats" becomes "?q=cute+cats". UTF-8 is always
                // supported in Java, so the catch does not run in practice.
                url += "?q=" + URLEncoder.encode(query, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        AppApiRequest request = new AppApiRequest(getContext(), Request.Method.GET, url, response -> {
            onHomeJsonLoaded((String) response);
        }, error -> onHomeError(error));
        // The tag lets queued home requests be identified by this name in the shared request
        // queue.
        StickerStoreApp.getInstance().addToRequestQueue(request, "HOME_PAGE_REQUEST_TAG");
        needsRefresh = false;
    }


    private void setupList(int listId, RecyclerView.Adapter adapter, boolean horizontal, boolean isPack) {
        // Looked up through rootView, which onCreateView sets before the first load.
        RecyclerView sv = (RecyclerView) rootView.findViewById(listId);
        HomeActivity.setupRecyclerView(getActivity(), sv, adapter, horizontal, isPack);
    }

    @Override
    public void onStickerPackSelected(StickerPack sticker) {
        pendingPack = sticker;
        StickerPackActions.addStickerPackFromFragment(this, sticker);
    }

    @Override
    public void onDownloadSuccess(String identifier) {
        FragmentActivity activity = getActivity();
        if (!isAdded() || activity == null) {
            return;
        }
        try {
            // The pack is read back from local storage after its download completes.
            StickerPack stickerPack = StickerPackLoader.loadPack(activity, identifier);
            boolean isPremiumPack = stickerPack.isLegacy();

            // Legacy packs count as premium: a user without premium is sent to the premium screen
            // instead of the add flow.
            if (!AppPreferences.getInstance(activity).isPremiumUnlocked() && isPremiumPack) {
                StickerPackActions.openPremiumFeatures(activity, stickerPack.name);
                return;
            }

            onStickerPackSelected(stickerPack);
        } catch (IOException e) {
            e.printStackTrace();
            showDownloadError();
        }
    }

    @Override
    public void onDownloadError(String identifier, String error) {
        showDownloadError();
    }

    /**
     * Progress updates are not shown on this screen.
     */
    @Override
    public void onDownloadProgress(String identifier, float progress) {

    }

    @Override
    public void shareStickerPack(StickerPackDetail packDetail) {
        FragmentActivity activity = getActivity();
        // Returns without sharing when the fragment is detached or the pack has no share URL.
        if (!isAdded() || activity == null || packDetail.shareUrl == null) {
            return;
        }
        try {
            StickerPack stickerPack = StickerPackLoader.loadPack(activity, packDetail.identifier);
            StickerPackActions.sharePack(requireActivity(), stickerPack);
        } catch (IOException e) {
            e.printStackTrace();
            showDownloadError();
        }
    }

    @Override
    public void onStickerPackAdded(StickerPackDetail packDetail) {
        // Called when a user taps a pack that is already added; it opens the premium-features
        // screen for that pack.
        StickerPackActions.openPremiumFeatures(requireActivity(), packDetail.name);
    }

    public void showDownloadError() {
        if (getActivity() != null && isAdded() && getContext() != null) {
            // The Snackbar is anchored to main_layout inside the fragment's view.
            Snackbar.make(getView().findViewById(R.id.main_layout), getString(R.string.download_failed), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The helper reports the outcome as a string. A null result or the activity-null message
        // is ignored, a successful add refreshes the list rows, and the animated-not-supported
        // message opens an explanatory dialog.
        String result = StickerPackActions.handleAddPackResult(getActivity(), requestCode, resultCode, data, pendingPack);
        if (result == null || result.equals(StickerPackActions.activityNullMessage)) return;
        if (result.equals(StickerPackActions.packAddedMessage)) {
            adapter.notifyDataSetChanged();
        } else if (result.contains(getResources().getString(R.string.animated_not_supported_error))) {
            AppBaseActivity.MessageDialogFragment
                    .newInstance(R.string.animated_not_supported_title, getResources().getString(R.string.animated_not_supported_message))
                    .show(getActivity().getSupportFragmentManager(), "validation error");
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (Refreshable) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_stickify_home, container, false);
        mainLayout = v.findViewById(R.id.main_layout);
        recyclerView = (RecyclerView) v.findViewById(R.id.generic_list_view);

        rootView = v;

        //Loads the home page data.
        loadHome();

        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh);
        swipeLayout.setOnRefreshListener(() -> {
            AnalyticsLogger.logEvent(getActivity(), "swipe_refresh");
            // The cache is cleared first so the reload fetches fresh data. The swipe spinner stops
            // at once because showLoading displays progress from here on.
            StickerStoreApp.getInstance().clearCache();
            loadHome();
            swipeLayout.setRefreshing(false);
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                // Every downward scroll event (dy > 0) calls the host's onRefresh, so it can fire
                // many times during one fling.
                if (dy > 0) {
                    listener.onRefresh();
                }
            }
        });


        return v;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    @Override
    public void onErrorAndLoadingMessageViewPrimaryButtonClick(ErrorType2 emptyStateType) {
        // Only the no-internet state has a retry action; it simply runs loadHome again.
        if (emptyStateType == ErrorType2.NO_INTERNET) {
            loadHome();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A reload happens only when a list already exists and another part of the app has set
        // needsRefresh. The existing rows are rebound on every resume either way.
        if (adapter != null && needsRefresh) {
            loadHome();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
