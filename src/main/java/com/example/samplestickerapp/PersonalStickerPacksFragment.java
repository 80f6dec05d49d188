/*
 * Shows the user's personal sticker packs and, above them, a card with up to three recently
 * received WA stickers. That card switches between loading, empty, organize and permission-needed
 * states, depending on storage permission or directory access. onCreateView binds the views and
 * both adapters, picks the card state and starts the recent load. onResume reloads the personal
 * packs, refreshes their adapter, runs a ProcessItemsTask over them and syncs them through
 * StickerPackUploader. Permission results, add-pack activity results and the parent
 * PersonalStickersFragment callback drive the remaining transitions.
 */
package com.example.samplestickerapp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.BannerPagerAdapter;

import com.example.samplestickerapp.helpers.StickerDirectoryAccess;
import com.example.samplestickerapp.helpers.StickerPackActions;
import com.example.samplestickerapp.helpers.StickerPackUploader;
import com.example.samplestickerapp.stickermaker.wastickers.PersonalTabRecentWaStickersAdapter;
import com.example.samplestickerapp.stickermaker.wastickers.ReceivedWaStickers;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.stickify.stickermaker.R;

import decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class PersonalStickerPacksFragment extends Fragment implements TaskCallback, StickerPackAdapter.StickerPackListener {

    androidx.fragment.app.FragmentPagerAdapter tabAdapter;
    /**
     * The card views whose visibility updateWaStickersCard, loadRecentWaStickers,
     * showLoadingState, showNoPacksState and onRequestPermissionsResult switch between.
     */
    private View placeHolder, organizeCard, organizeCardContainer, recentWaStickers, permissionNeededContainer;
    View emptyRecentView;

    View createNewClickView;
    /**
     * Created again on every onResume and cancelled in onPause and onDestroy.
     */
    private ProcessItemsTask loadTask;
    private StickerPackAdapter packsAdapter;
    /**
     * Set by onAddPack so that onActivityResult can pass the same pack to handleAddPackResult.
     */
    private StickerPack selectedPack;
    /**
     * Set in onAttach only when the parent fragment is a PersonalStickersFragment. The view-all,
     * add-stickers and recent-card handlers call it, so they rely on that parent.
     */
    private OnCompleteListener homeCallback;
    private ArrayList personalPacks;
    /**
     * Collects every batch given to onStickersLoaded and lives as long as the fragment object, not
     * its view. onResume reloads stickers only while it is still empty.
     */
    private ArrayList recentPacks = new ArrayList<>();

    private View emptyStateContainer;
    private ConstraintLayout packsContainer;
    private FrameLayout createNewContainer;
    private ShimmerFrameLayout shimmerLayout;
    private RecyclerView recentList;
    private RecyclerView packsList;
    private PersonalTabRecentWaStickersAdapter recentAdapter2;
    /**
     * Kept in a field so onDestroy can pass the same instance to removeListener.
     */
    private ReceivedWaStickers.ReceivedWaStickerListener stickerListener;

    private MaterialButton retryButton;
    private MaterialButton openSettingsButton;
    private MaterialButton organizeButton;
    private MaterialButton viewAllButton;

    /**
     * Called from onResume after each reload, so the uploader always gets the newest list.
     */
    private void persistPacks() {
        StickerPackUploader.getInstance(getContext()).syncExistingPacks(personalPacks);
    }


    /**
     * Appends the batch and then decides from the total collected so far, not from this batch
     * alone. For example, 7 collected stickers put indexes 0 to 2 in the horizontal adapter, while
     * 2 put both. showLoadingState is reused to reveal the card; the placeholder it shows is
     * hidden again once the adapter has its stickers.
     */
    private void onStickersLoaded(ArrayList stickerPacks) {
        recentPacks.addAll(stickerPacks);
        if (recentPacks.isEmpty()) {
            showNoPacksState();
        } else {
            showLoadingState();
            ArrayList<Sticker> images = new ArrayList<>();
            int maxImages = 3;
            images.addAll(recentPacks.subList(0, Math.min(recentPacks.size(), maxImages)));
            recentAdapter2.updateStickers(images);
            recentAdapter2.notifyDataSetChanged();
            shimmerLayout.stopShimmer();
            placeHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the same event as onRecentClicked before handing control to the parent callback.
     */
    private void onViewAllClicked(View view) {
        AnalyticsLogger.logEvent(getContext(), "wa_sticker_more_clicked");
        homeCallback.onComplete();
    }

    private void onAddStickersClicked() {
        homeCallback.onComplete();
    }

    private void onRetryClicked(View view) {
        loadRecentWaStickers();
    }

    private void onRecentClicked(View view) {
        AnalyticsLogger.logEvent(getContext(), "wa_sticker_more_clicked");
        homeCallback.onComplete();
    }

    /**
     * The listener is reassigned on each call. With permission, the card shows the shimmer
     * placeholder while ReceivedWaStickers loads. Without permission and with a rationale due, the
     * permission-needed card replaces both other cards. Otherwise nothing here changes the card,
     * and the state set by updateWaStickersCard stays.
     */
    private void loadRecentWaStickers() {
        stickerListener = this::onStickersLoaded;
        if (ReceivedWaStickers.getInstance(getContext()).verifyStoragePermissions()) {
            showLoadingState();
            shimmerLayout.startShimmer();
            ReceivedWaStickers.getInstance(getContext()).loadWaStickers(stickerListener);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            organizeCardContainer.setVisibility(View.GONE);
            recentWaStickers.setVisibility(View.GONE);
            permissionNeededContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * When Android says no rationale is due, the permission is requested with code 100, which
     * onRequestPermissionsResult checks. When a rationale is due, access goes through
     * StickerDirectoryAccess instead.
     */
    private void requestStoragePermission() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
        } else {
            StickerDirectoryAccess.requestStickersAccess(getActivity(), false);
        }
    }

    /**
     * The create-new hint fades in over 800 ms only while AppPreferences reports no personal
     * packs.
     */
    private void updateCreateNewInstruction() {
        if (AppPreferences.getInstance(getContext()).isPersonalPacksEmpty()) {
            createNewContainer.setVisibility(View.VISIBLE);
            //animate
            createNewContainer.setAlpha(0);
            createNewContainer.animate().alpha(1).setDuration(800);
        } else {
            createNewContainer.setVisibility(View.GONE);
        }
    }

    private void showEmptyState() {
        packsContainer.setVisibility(View.GONE);
        emptyStateContainer.setVisibility(View.VISIBLE);
        emptyStateContainer.setAlpha(0);
        emptyStateContainer.animate().alpha(1).setDuration(800);
        updateCreateNewInstruction();
    }

    /**
     * In directory-access mode, the card shows the recent list once document-tree access exists
     * and the organize card before that. Otherwise a granted storage permission shows the recent
     * list, a due rationale shows the permission-needed card, and all other cases show the
     * organize card. In every case the empty-recent view is hidden first.
     */
    private void updateWaStickersCard() {
        emptyRecentView.setVisibility(View.GONE);
        if (ReceivedWaStickers.getInstance(getContext()).needAccessDirectoryPermission()) {
            if (ReceivedWaStickers.getInstance(getContext()).hasAccessToWAStickerDocumentTree()) {
                organizeCardContainer.setVisibility(View.GONE);
                recentWaStickers.setVisibility(View.VISIBLE);
            } else {
                organizeCardContainer.setVisibility(View.VISIBLE);
                recentWaStickers.setVisibility(View.GONE);
            }
            permissionNeededContainer.setVisibility(View.GONE);
        } else {
            if (ReceivedWaStickers.getInstance(getContext()).verifyStoragePermissions()) {
                organizeCardContainer.setVisibility(View.GONE);
                recentWaStickers.setVisibility(View.VISIBLE);
                permissionNeededContainer.setVisibility(View.GONE);
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    organizeCardContainer.setVisibility(View.GONE);
                    recentWaStickers.setVisibility(View.GONE);
                    permissionNeededContainer.setVisibility(View.VISIBLE);
                } else {
                    organizeCardContainer.setVisibility(View.VISIBLE);
                    recentWaStickers.setVisibility(View.GONE);
                    permissionNeededContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Makes the recent card visible with its placeholder and hides the organize card and the empty
     * message. onStickersLoaded hides the placeholder again once data arrives.
     */
    void showLoadingState() {
        emptyRecentView.setVisibility(View.GONE);
        organizeCard.setVisibility(View.GONE);
        recentWaStickers.setVisibility(View.VISIBLE);
        placeHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAddPack(StickerPack stickerPack) {
        selectedPack = stickerPack;

        StickerPackActions.addStickerPackFromFragment(PersonalStickerPacksFragment.this, selectedPack);

    }

    /**
     * Shown when a finished load still leaves recentPacks empty.
     */
    void showNoPacksState() {
        emptyRecentView.setVisibility(View.VISIBLE);
        organizeCardContainer.setVisibility(View.GONE);
        recentWaStickers.setVisibility(View.GONE);
        placeHolder.setVisibility(View.GONE);
    }

    @Override
    public void onPremiumPackClicked(StickerPack stickerPack) {
    }

    /**
     * personalPacks is the list last loaded in onResume; only its emptiness is checked here.
     */
    @Override
    public void onPacksDeleted() {
        if (personalPacks.isEmpty()) {
            showEmptyState();
        }
    }

    @Override
    public void onSharePack(StickerPack packToShare) {
        StickerPackActions.sharePack(requireActivity(), packToShare);
    }

    @Override
    public void onItemsLoaded(List items) {
        if (packsAdapter != null) {
            packsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String errorMessage = StickerPackActions.handleAddPackResult(getActivity(), requestCode, resultCode, data, selectedPack);
        if(errorMessage != null && !errorMessage.equals(StickerPackActions.activityNullMessage)){
            if(errorMessage.equals(StickerPackActions.packAddedMessage)){
                packsAdapter.notifyDataSetChanged();
            } else if(errorMessage.contains(getResources().getString(R.string.animated_not_supported_error))){
                PackValidation.ValidationDialog.newInstance(R.string.animated_not_supported_title,
                        getResources().getString(R.string.animated_not_supported_message)).show(getActivity().getSupportFragmentManager(), "validation error");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof PersonalStickersFragment) {
            homeCallback = ((PersonalStickersFragment) getParentFragment());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_stickerpacks_personal, container, false);
        packsList = rootView.findViewById(R.id.personal_list);
        packsContainer = rootView.findViewById(R.id.personal_packs_container);
        createNewContainer = rootView.findViewById(R.id.flInstructionCreateNew);

        tabAdapter = new BannerPagerAdapter(getActivity().getSupportFragmentManager());

        emptyStateContainer = rootView.findViewById(R.id.empty_state_container);

        organizeButton = rootView.findViewById(R.id.btnOrganize);
        viewAllButton = rootView.findViewById(R.id.btnViewAll);
        openSettingsButton = rootView.findViewById(R.id.btnOpenSettings);
        recentList = rootView.findViewById(R.id.rv_recent_stickers);

        organizeCardContainer = rootView.findViewById(R.id.card_organize_wa_sticker_container);
        organizeCard = rootView.findViewById(R.id.card_organize_wa_stickers);
        recentWaStickers = rootView.findViewById(R.id.recent_wa_stickers);
        shimmerLayout = rootView.findViewById(R.id.shimmer_loading);
        placeHolder = rootView.findViewById(R.id.home_place_holder_rv);
        permissionNeededContainer = rootView.findViewById(R.id.permission_needed_container);
        emptyRecentView = rootView.findViewById(R.id.empty_recent_wa_stickers);
        retryButton = rootView.findViewById(R.id.btnRetry);
        createNewClickView = rootView.findViewById(R.id.llInstructionCreateNewClickPseudoView);


        packsAdapter = new StickerPackAdapter((HomeActivity) getActivity(), personalPacks, R.layout.personal_sticker_packs_list_item, true, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        DividerDecoration dividerItemDecoration = new DividerDecoration(
                ContextCompat.getDrawable(requireContext(), R.drawable.divider_rv)
        );
        packsList.addItemDecoration(dividerItemDecoration);
        packsList.setLayoutManager(layoutManager);

        HomeActivity.setupRecyclerView(getActivity(), packsList, packsAdapter, false, true);

        personalPacks = StickerPackLoader.loadPacks(getContext(), StickerPackLoader.PackFilter.PERSONAL);
        if (personalPacks.isEmpty()) {
            showEmptyState();
        }

        createNewClickView.setOnClickListener(view -> {
            // Only a HomeActivity can start pack creation; in any other host the tap is ignored.
            if (getActivity() != null && getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).createNewPack();
            }
        });

        // One handler serves both the organize and the open-settings buttons. It shows the
        // directory-access dialog in directory mode and requests storage permission otherwise.
        View.OnClickListener organizeListener = view -> {
            AnalyticsLogger.logEvent(getContext(), "wa_sticker_organize_clicked");
            if (ReceivedWaStickers.getInstance(getContext()).needAccessDirectoryPermission()) {
                StickerDirectoryAccess.showAccessDialog(getActivity(), getString(R.string.wa_sticker_access__title), getString(R.string.wa_sticker_access_message), true);
            } else {
                requestStoragePermission();
            }
        };

        organizeButton.setOnClickListener(organizeListener);
        openSettingsButton.setOnClickListener(organizeListener);
        viewAllButton.setOnClickListener(this::onViewAllClicked);

        /* recent*/
        ArrayList stickerPacks = new ArrayList<>();
        // recentPacks outlives the view, so a recreated view shows stickers collected earlier at
        // once, capped at three.
        int maxImages = 3;
        stickerPacks.addAll(recentPacks.subList(0, Math.min(recentPacks.size(), maxImages)));
        recentAdapter2 = new PersonalTabRecentWaStickersAdapter(stickerPacks, getActivity(), this::onAddStickersClicked);
         recentList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recentList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recentList.setAdapter(recentAdapter2);

        // updateWaStickersCard picks the initial card first. loadRecentWaStickers may then switch
        // it to the loading state when permission is already granted.
        updateWaStickersCard();

        loadRecentWaStickers();
        retryButton.setOnClickListener(this::onRetryClicked);
        recentWaStickers.setOnClickListener(this::onRecentClicked);

        return rootView;
    }


    @Override
    public void onDestroy() {
        ReceivedWaStickers.getInstance(getContext()).removeListener(stickerListener);
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        loadTask = null;
        packsAdapter = null;

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The code 100 matches requestStoragePermission. An empty grantResults array counts as
        // denied and shows the permission-needed card. A grant starts the load and fades the
        // recent card in over 800 ms.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadRecentWaStickers();
                organizeCardContainer.setVisibility(View.GONE);
                permissionNeededContainer.setVisibility(View.GONE);
                recentWaStickers.setAlpha(0);
                recentWaStickers.setVisibility(View.VISIBLE);
                recentWaStickers.animate().alpha(1).setDuration(800);
            } else {
                organizeCardContainer.setVisibility(View.GONE);
                recentWaStickers.setVisibility(View.GONE);
                permissionNeededContainer.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(recentPacks.isEmpty()) {
            loadRecentWaStickers();
        }
        recentAdapter2.notifyDataSetChanged();
        personalPacks = StickerPackLoader.loadPacks(getContext(), StickerPackLoader.PackFilter.PERSONAL);
        AnalyticsLogger.setUserProperty(getContext(), "pack_created_current", String.valueOf(personalPacks.size()));

        if (AppPreferences.getInstance(getContext()).getPersonalPacksCount() < 0) {
            AppPreferences.getInstance(getContext()).setPersonalPacksCount(personalPacks.size());
            AnalyticsLogger.setUserProperty(getContext(), "pack_created_total", String.valueOf(personalPacks.size()));
        }
        if (packsAdapter != null) {
            packsAdapter.setPacks(personalPacks);
            packsAdapter.notifyDataSetChanged();
        }
        loadTask = new ProcessItemsTask(this);
        loadTask.execute(personalPacks);

        if (!personalPacks.isEmpty()) {
            AppPreferences.getInstance(getContext()).setAtLeastOnePackCreated();
            AppPreferences.getInstance(getContext()).setHideBanner();
            emptyStateContainer.setVisibility(View.GONE);
            packsContainer.setVisibility(View.VISIBLE);
            createNewContainer.setVisibility(View.GONE);
        }

        persistPacks();

        updateWaStickersCard();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (packsAdapter != null) {
                packsAdapter.finishActionMode();
            }
        }
    }


}
