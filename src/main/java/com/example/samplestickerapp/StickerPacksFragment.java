/*
 * Shows sticker packs from the "/explore" endpoint, optionally filtered by a search query, in a
 * RecyclerView driven by StickerPackClickHandler. The query and its source come in through
 * newInstance arguments, are read in onCreate and are used by loadPacks once onCreateView has
 * built the views. Request results switch the loading, empty and error states through
 * ErrorAndLoadingViews. Selecting a pack stores it in currentPack before handing it to
 * StickerPackActions, and onActivityResult later passes that pack to handleAddPackResult. A
 * download-manager listener registered in onCreateView shows a snackbar on download errors.
 */
package com.example.samplestickerapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.example.samplestickerapp.helpers.NetworkUtils;
import com.example.samplestickerapp.helpers.StickerPackActions;
import com.example.samplestickerapp.models.StickerPackDetail;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.stickify.stickermaker.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

import x3.ErrorActionListener;
import x3.ErrorAndLoadingViews;

public class StickerPacksFragment extends Fragment implements StickerPackClickHandler.PackClickListener, StickerPackDownloadManager.DownloadListener, ErrorActionListener {

    private RecyclerView stickerPackList;
    private StickerPackClickHandler adapter;
    private StickerPackClickHandler.AdapterListener packClickListener;
    private StickerPackClickHandler.ItemListener packDownloadListener;
    /**
     * Set in onStickerPackSelected so onActivityResult can pass the same pack to
     * handleAddPackResult.
     */
    private StickerPack currentPack;
    private View mainLayout;

    /**
     * Set only when the parent fragment is a SearchFragment; when null, the empty-result callback
     * is skipped.
     */
    PickerFragment listener;
    private SourcedRequest.Source searchSource;
    private StickerPackDownloadManager.DownloadListener downloadListener;

    /**
     * A null context means the fragment was detached while the request was in flight, so the
     * method returns before touching views. The response is parsed as a JSON array of
     * StickerPackDetail. payload is the query that produced it, possibly null, and is logged as
     * the variant.
     */
    private void onPacksLoaded(String payload, String response) {
        if (getContext() == null) return;
        setLoading(false);

        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<StickerPackDetail>>() {
        }.getType();
        ArrayList<StickerPackDetail> packs = gson.fromJson(response, type);
        adapter.setStickerPacks(packs);
        if (packs.size() == 0) {
            AnalyticsLogger.logEventWithVariant(getContext(), "no_results_found", payload);
            ErrorAndLoadingViews.showMessage(mainLayout, ErrorType2.NO_STICKER_FOUND);
            if (listener != null) {
                listener.onNoResultsFound();
            }
        } else {
            AnalyticsLogger.logEvent(getContext(), "load_packs_success");
            ErrorAndLoadingViews.reset(mainLayout);
        }

    }

    /**
     * The NO_INTERNET message with a retry action appears only for a NetworkError while the device
     * reports no network. Every other failure gets the generic message, which has no action
     * listener.
     */
    private void onLoadError(String payload, VolleyError error) {
        if (getContext() == null) return;
        setLoading(false);

        AnalyticsLogger.logEventWithVariant(getActivity(), "request_error", payload);
        if(error instanceof NetworkError && !NetworkUtils.isNetworkAvailable(requireContext())) {
            ErrorAndLoadingViews.showMessageWithAction(mainLayout, ErrorType2.NO_INTERNET, this);
        } else {
            ErrorAndLoadingViews.showMessage(mainLayout, ErrorType2.OTHER_ERRORS);
        }
    }

    /**
     * The adapter is cleared first so old results do not reappear when loading ends. For example,
     * query "cute cat" encodes to "cute+cat", giving base + "/explore?q=cute+cat". A null query,
     * or a failed encoding, leaves encodedQuery null and requests the unfiltered list.
     */
    private void loadPacks(final String query, SourcedRequest.Source source) {
        setLoading(true);
        adapter.setStickerPacks(new ArrayList<>());
        String encodedQuery = null;
        if (query != null) {
            stickerPackList.smoothScrollToPosition(0);
            try {
                encodedQuery = URLEncoder.encode(query, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        String requestUrl = AppConfig.getString("api_base_url") + "/explore" + (encodedQuery == null ? "" : "?q=" + encodedQuery);
        // Both callbacks capture the query, so the handlers log the query that this request was
        // made for.
        SourcedRequest request = new SourcedRequest(getContext(), Request.Method.GET, requestUrl, response -> onPacksLoaded(query, response), error -> onLoadError(query, error), source);
        // The shared tag lets these requests be cancelled together through
        // StickerStoreApp.cancelRequests.
        StickerStoreApp.getInstance().addToRequestQueue(request, "stickerpackload");
    }

    /**
     * The argument keys used here must match the ones read back in onCreate.
     */
    public static StickerPacksFragment newInstance(String query, SourcedRequest.Source source) {
        StickerPacksFragment fragment = new StickerPacksFragment();
        Bundle args = new Bundle();
        args.putString("search_query", query);
        args.putSerializable("search_query_source", source);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stays null unless onCreate finds arguments; retryLoad treats null and empty alike.
     */
    private String searchQuery = null;
    private final String path = "/explore";

    public StickerPacksFragment() {
        // Required empty public constructor
    }

    /**
     * Resets the status views first so an earlier empty or error message is cleared; the list is
     * hidden while loading.
     */
    private void setLoading(boolean isLoading) {
        ErrorAndLoadingViews.reset(mainLayout);
        stickerPackList.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        if (isLoading) {
            ErrorAndLoadingViews.showLoading(mainLayout);
        } else {
            ErrorAndLoadingViews.hideLoading(mainLayout);
        }
    }

    /**
     * An empty or null stored query reloads the unfiltered explore list with the same source.
     */
    private void retryLoad() {
        AnalyticsLogger.logEvent(getContext(), "try_again");
        if(TextUtils.isEmpty(searchQuery)) {
            loadPacks(null, searchSource);
        } else {
            loadPacks(searchQuery, searchSource);
        }
    }

    @Override
    public void shareStickerPack(StickerPackDetail stickerPack) {
        // Sharing happens only for packs with a share URL. The pack is loaded locally by
        // identifier, and an IOException is logged and shown to the user.
        if (stickerPack.shareUrl != null) {
            try {
                StickerPack loadedStickerPack = StickerPackLoader.loadPack(requireContext(), stickerPack.identifier);
                StickerPackActions.sharePack(requireActivity(), loadedStickerPack);
            } catch (IOException e) {
                e.printStackTrace();
                Snackbar.make(mainLayout, getString(R.string.download_failed), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onStickerPackSelected(StickerPack stickerPack) {
        currentPack = stickerPack;
        StickerPackActions.addStickerPackFromFragment(this, stickerPack);
    }

    @Override
    public void onErrorAndLoadingMessageViewPrimaryButtonClick(ErrorType2 emptyStateType) {
        // Only the NO_INTERNET message is shown with this fragment as its action listener, so it
        // is the only state that retries.
        if(emptyStateType == ErrorType2.NO_INTERNET) {
            retryLoad();
        }
    }

    /**
     * The pack is loaded locally by id. It goes on to the add flow when premium is unlocked or the
     * pack is not legacy; otherwise the premium screen opens with the pack name. The snackbar
     * needs mainLayout, so it is shown only while the view exists.
     */
    @Override
    public void onDownloadSuccess(String id) {
        if (getContext() == null) {
            return;
        }
        try {
            StickerPack pack = StickerPackLoader.loadPack(getContext(), id);
            if (AppPreferences.getInstance(getContext()).isPremiumUnlocked() || !pack.isLegacy()) {
                onStickerPackSelected(pack);
            } else {
                StickerPackActions.openPremiumFeatures(getActivity(), pack.name);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (getView() != null) {
                Snackbar.make(mainLayout, getString(R.string.download_failed), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDownloadError(String identifier, String error) {

    }

    @Override
    public void onDownloadProgress(String identifier, float progress) {

    }

    @Override
    public void onStickerPackAdded(StickerPackDetail pack) {
        StickerPackActions.openPremiumFeatures(requireActivity(), pack.name);
    }

    /**
     * The parent is checked before the cast; any other parent leaves listener null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof SearchFragment) {
            this.listener = (PickerFragment) getParentFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            searchQuery = getArguments().getString("search_query");
            searchSource = (SourcedRequest.Source) getArguments().getSerializable("search_query_source");
        }
    }

    /**
     * loadPacks runs only after the list, mainLayout and adapter exist, because it calls
     * setLoading and adapter.setStickerPacks on them. The adapter starts with an empty list, and
     * this fragment is also passed as its two remaining handlers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_sticker_packs, container, false);
        stickerPackList = rootView.findViewById(R.id.sticker_pack_list);
        mainLayout = rootView.findViewById(R.id.main_layout);

        packClickListener = new StickerPacksFragmentAdapterListener(this);
        packDownloadListener = new StickerPacksFragmentItemListener(this);
        adapter = new StickerPackClickHandler(getActivity(),
                new ArrayList<>(),
                packClickListener,
                packDownloadListener,
                this,
                this);
        LinearLayoutManager stickerPackLayoutManager = new LinearLayoutManager(getContext());
        stickerPackLayoutManager.setOrientation(RecyclerView.VERTICAL);

        stickerPackList.setLayoutManager(stickerPackLayoutManager);
        stickerPackList.setAdapter(adapter);
        stickerPackList.smoothScrollToPosition(0);
        loadPacks(searchQuery, searchSource);

        /**
        * Snackbar Items to display
        * if any download error occurs
        */
        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.main_layout_test), getString(R.string.download_failed), Snackbar.LENGTH_LONG);
        // The single snackbar built above is reused for every download error the manager reports.
        downloadListener =
                new StickerPackDownloadManager.DownloadListener() {
                    @Override
                    public void onDownloadSuccess(String identifier) {

                    }

                    @Override
                    public void onDownloadError(String identifier, String message) {
                        snackbar.show();
                    }

                    @Override
                    public void onDownloadProgress(String identifier, float progress) {
                    }
                };
        // The listener is registered with the manager obtained from the application context.
        StickerPackDownloadManager.getInstance(getActivity().getApplicationContext())
                .addListener(downloadListener);
        return rootView;
    }

    /**
     * The adapter is refreshed first so the list reflects any newly added pack. A null or
     * activityNullMessage result ends here, packAddedMessage refreshes again, and an
     * animated-not-supported message opens an explanatory dialog. Other messages are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        adapter.notifyDataSetChanged();
        String message = StickerPackActions.handleAddPackResult(requireActivity(), requestCode, resultCode, data, currentPack);
        if(message == null || message.equals(StickerPackActions.activityNullMessage)) {
            return;
        } else if(message.equals(StickerPackActions.packAddedMessage)) {
            adapter.notifyDataSetChanged();
        } else if(message.contains(getResources().getString(R.string.animated_not_supported_error))) {
            AppBaseActivity.MessageDialogFragment.newInstance(
                    R.string.animated_not_supported_title,
                    getResources()
                            .getString(
                                    R.string.animated_not_supported_message))
                    .show(requireActivity().getSupportFragmentManager(), "validation error");
        }
    }
}
