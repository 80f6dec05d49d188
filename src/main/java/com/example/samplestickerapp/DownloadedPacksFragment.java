/*
 * Shows the sticker packs that StickerPackRepository returns for the NONPERSONAL access level in a
 * RecyclerView, and shows a separate view when that list is empty. onCreateView builds the adapter
 * and finds the empty view. b1 later reloads the list, passes it to the adapter and starts a
 * StickerPackLoadTask that reports back through onPacksChanged; W0 cancels that task. Picking a
 * pack stores it in selectedPack before the add request starts, so that onActivityResult can pass
 * the same pack to StickerPackActions.handleAddResult.
 */
package com.example.samplestickerapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.samplestickerapp.webp.StickerPackActions;
import com.stickify.stickermaker.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadedPacksFragment extends Fragment implements StickerPackLoadListener, StickerPackAdapter.OnPackActionListener {

    /**
     * Assigned only in b1, so when onCreateView hands it to the adapter it holds whatever was last
     * loaded, or null before the first load.
     */
    private ArrayList<StickerPack> stickerPacks;
    private View emptyView;
    private StickerPackAdapter adapter;
    /**
     * Holds the most recently started load task; b1 overwrites it on each call, so W0 can only
     * cancel the latest one.
     */
    private StickerPackLoadTask downloadTask;
    /**
     * Kept until the add result reaches onActivityResult, which uses it to tell handleAddResult
     * which pack the result belongs to.
     */
    private StickerPack selectedPack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (D() != null) {
            D().getString("param1");
            D().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloaded, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.personal_list);
        // The adapter is created once here, and b1 later gives it fresh data through updatePacks
        // instead of rebuilding it.
        adapter = new StickerPackAdapter((HomeActivity) getActivity(), stickerPacks, R.layout.personal_sticker_packs_list_item,
                false, this);
        HomeActivity.setupRecyclerView(getActivity(), recyclerView, adapter, false, true);
        emptyView = view.findViewById(R.id.not_downloaded);
        return view;
    }

    @Override
    public void W0() {
        super.W0();
        // Stop the pack loading task if it is still running
        if (downloadTask != null && !downloadTask.isCancelled()) {
            downloadTask.cancel(true);
        }
    }

    @Override
    public void onPackOpen(StickerPack pack) {
        StickerPackActions.sharePack(G1(), pack);
    }

    @Override
    public void onPackSelected(StickerPack pack) {
        // Must be set before the add request starts, because onActivityResult reads this field and
        // not anything carried in the result Intent.
        this.selectedPack = pack;
        StickerPackActions.addPackToWhatsAppFragment(this, pack);
    }

    @Override
    public void onPacksChanged(List<StickerPack> packs) {
        // The packs argument is ignored; the adapter is only told to redraw.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPacksDeleted() {
    }

    @Override
    public void onPremiumRequested(StickerPack pack) {
        Intent intent = new Intent(G1(), PremiumFeaturesActivity.class);
        // The pack's icon path serves as the variant label, sent both to analytics and to
        // PremiumFeaturesActivity as item_variant.
        String variant = pack.iconPath;
        AnalyticsHelper.logEventWithVariant(G1(), "get_premium_clicked_sticker", variant);
        intent.putExtra("item_variant", variant);
        intent.putExtra("purchased_from", "purchase_sticker");
        Y1(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String result = StickerPackActions.handleAddResult(getActivity(), requestCode, resultCode, data, selectedPack);
        // A null result or ACTIVITY_NULL_MESSAGE does nothing. PACK_ADDED_MESSAGE only redraws the
        // list. A message containing the animated-not-supported text opens an error dialog, and
        // any other message is dropped without feedback.
        if (result != null && !result.equals(StickerPackActions.ACTIVITY_NULL_MESSAGE)) {
            if (result.equals(StickerPackActions.PACK_ADDED_MESSAGE)) {
                adapter.notifyDataSetChanged();
            } else if (result.contains(X().getString(R.string.animated_not_supported_error))) {
                BaseActivity.ErrorDialogFragment.newInstance(R.string.animated_not_supported_title,
                        X().getString(R.string.animated_not_supported_message)).p2(getActivity().e0(),
                        "validation error");
            }
        }
    }

    @Override
    public void b1() {
        super.b1();
        // The list is reloaded on every call; emptyView is used without a null check, so
        // onCreateView must already have run.
        stickerPacks = StickerPackRepository.getStickerPacks(getContext(), StickerPackRepository.AccessLevel.NONPERSONAL);
        if (stickerPacks.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.updatePacks(stickerPacks);
            adapter.notifyDataSetChanged();
        }
        // A new task is started on each call over the list just loaded.
        downloadTask = new StickerPackLoadTask(this);
        downloadTask.execute(stickerPacks);

    }

    @Override
    public void X1(boolean visible) {
        super.X1(visible);
        // Leave selection mode when the fragment is no longer shown
        if (!visible && adapter != null) {
            adapter.finishActionMode();
        }
    }
}
