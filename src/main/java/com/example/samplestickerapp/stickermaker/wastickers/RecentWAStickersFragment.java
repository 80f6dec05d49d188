/*
 * Shows the stickers that ReceivedWaStickers loads as a three-column grid. It shows a shimmer
 * while loading, a permission prompt when storage access is missing, and an empty-state message
 * when nothing is found. Each onResume checks permission and starts a load through a listener.
 * That listener swaps in the new list, then resets the placeholders, the empty message and the
 * privacy banner, in that order. The StickerRequest comes in through the arguments bundle built by
 * newInstance and is passed to the adapter. onDestroy detaches the most recent listener.
 */
package com.example.samplestickerapp.stickermaker.wastickers;

import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.samplestickerapp.AppPreferences;
import com.example.samplestickerapp.ErrorType2;
import com.example.samplestickerapp.Sticker;
import com.example.samplestickerapp.StickerRequest;
import com.example.samplestickerapp.helpers.StickerDirectoryAccess;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.stickify.stickermaker.R;

import java.util.ArrayList;
import java.util.Date;

import x3.ErrorActionListener;
import x3.ErrorAndLoadingViews;

/**
 * Implements ErrorActionListener so that the primary button of the empty-state message calls back
 * into onErrorAndLoadingMessageViewPrimaryButtonClick.
 */
public class RecentWAStickersFragment extends Fragment implements ErrorActionListener {

    private RecyclerView recyclerView;
    private View parentLayout;
    private View placeHolderView;
    private View placeHolderViewPermission;
    private TextView warnText;
    private ShimmerFrameLayout shimmerLoading;
    /**
     * Starts empty. Each changed result from the loader replaces it by reference, and onPause
     * reads its first element.
     */
    private ArrayList<Sticker> waStickers = new ArrayList<>();
    private RecentWAStickersAdapter recentWAStickersAdapter;
    MaterialButton btnGivePermission;
    Button btnPrivacySnackBaDismiss;
    /**
     * Rebuilt on every call to checkStoragePermissionAndLoadStickers, so onDestroy only removes
     * the one created last.
     */
    private ReceivedWaStickers.ReceivedWaStickerListener waStickerListener;

    /**
     * Stays null when the fragment was created without an arguments bundle.
     */
    private StickerRequest stickerRequest;
    View itemView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The key must match the one written in newInstance.
            stickerRequest = (StickerRequest) getArguments().getSerializable("sticker_request_options");
        }
        // Needed for onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        itemView = inflater.inflate(R.layout.fragment_recent_stickers_new, container, false);
        recyclerView = itemView.findViewById(R.id.rv_recent_stickers);
        placeHolderView = itemView.findViewById(R.id.place_holder_rv);
        placeHolderViewPermission = itemView.findViewById(R.id.place_holder_give_permission);
        shimmerLoading = itemView.findViewById(R.id.shimmer_loading);
        warnText = itemView.findViewById(R.id.warn_text);
        btnGivePermission = itemView.findViewById(R.id.btnGivePermission);
        parentLayout = itemView.findViewById(R.id.parentLayout);
        btnPrivacySnackBaDismiss = itemView.findViewById(R.id.snackBaDismiss);

        // Built with the initial empty list. Later lists reach it only through updateStickers in
        // the load listener.
        recentWAStickersAdapter = new RecentWAStickersAdapter(waStickers, stickerRequest, getActivity());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Hides the banner at once and records the dismissal, so showPrivacySnackBar will not
        // bring it back on a later load.
        btnPrivacySnackBaDismiss.setOnClickListener(view -> {
            hidePrivacySnackBar();
            AppPreferences.getInstance(getContext()).setRecentStickerPrivacySnackbarSeen();
        });

        // Two checks run in order: a missing sticker directory ends with a toast, and the access
        // dialog opens only when the directory exists but access has not been granted.
        btnGivePermission.setOnClickListener(view -> {

            //make sure that there is wa stickers directory
            if ((ReceivedWaStickers.getInstance(getContext()).getWaStickersDocumentUriOrNull()) == null) {
                Toast.makeText(getContext(), "Can't find a stickers directory in your phone, have you installed WhatsApp?", Toast.LENGTH_LONG).show();
                return;
            }

            //check if the user has access to the wa sticker document tree, if not then open dialog
            if (!ReceivedWaStickers.getInstance(getContext()).hasAccessToWAStickerDocumentTree()) {
                // On Android 10 (Q) and above the sticker-access strings are used, below it the
                // gallery-permission strings. The last argument passes the same SDK test as a
                // boolean.
                StickerDirectoryAccess.showAccessDialog(getActivity(),
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? getString(R.string.wa_sticker_access__title) :
                                getString(R.string.gallery_permission_dialog_title),
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? getString(R.string.wa_sticker_access_message) :
                                getString(R.string.gallery_permission_dialog_message),
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
            }

        });

        // Sets the banner's first state before any stickers have loaded.
        checkAndShowPrivacySnackBar();

        return itemView;
    }

    /**
     * The banner is hidden while the adapter has no items. Otherwise showPrivacySnackBar decides,
     * and it still honours the stored seen flag.
     */
    private void checkAndShowPrivacySnackBar() {
        if (recentWAStickersAdapter != null && recentWAStickersAdapter.getItemCount() == 0) {
            hidePrivacySnackBar();
        } else {
            showPrivacySnackBar();
        }
    }

    private void checkStoragePermissionAndLoadStickers() {

        // Handles the loader's result.
        waStickerListener = waStickers1 -> {
            // The list is replaced only when its contents change. A result with the same
            // stickers leaves the adapter as it is.
            if(!waStickers.equals(waStickers1)){
                //stickers list was changed
                waStickers = waStickers1;
                // The adapter receives the new list together with the RecyclerView and itself.
                recentWAStickersAdapter.updateStickers(waStickers, recyclerView, recentWAStickersAdapter);
            }
            // These steps run whether or not the list changed. hidePlaceHolder makes the grid
            // visible first, and showEmptyStickerPlaceHolder then hides it again if it is empty,
            // so the two calls cannot be swapped.
            shimmerLoading.stopShimmer();
            hidePlaceHolder();
            showEmptyStickerPlaceHolder();
            checkAndShowPrivacySnackBar();
        };

        // With permission, the loading placeholder and shimmer show and the permission prompt is
        // hidden before the load starts. Without it, the shimmer stops and the permission prompt
        // is shown instead.
        if (ReceivedWaStickers.getInstance(getContext()).verifyStoragePermissions()) {
            showPlaceHolder();
            shimmerLoading.startShimmer();
            hideGivePermissionPlaceHolder();
            ReceivedWaStickers.getInstance(getContext()).loadWaStickers(waStickerListener);
        } else {
            shimmerLoading.stopShimmer();
            hidePlaceHolder();
            showGivePermissionPlaceHolder();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The item may be absent from the menu, hence the null check. When present it is forced
        // into the overflow.
        MenuItem menuItem = menu.findItem(R.id.how_to);
        if (menuItem != null) {
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checking on every resume means a permission granted while the fragment was paused is
        // noticed without recreating the view.
        checkStoragePermissionAndLoadStickers();
    }

    @Override
    public void onDestroy() {
        // Only the listener from the latest load is removed.
        ReceivedWaStickers.getInstance(getContext()).removeListener(waStickerListener);
        super.onDestroy();
    }

    private void showEmptyStickerPlaceHolder() {
        // With no items the grid is removed and the shared empty-state message is shown in
        // parentLayout, with this fragment handling its button.
        if (recentWAStickersAdapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            ErrorAndLoadingViews.showMessage(parentLayout, ErrorType2.NO_RECENT_WA_STICKERS_FOUND, this);
        }
    }

    private void hidePrivacySnackBar() {
        // Skips the view change when the fragment is not attached to an activity.
        if (getActivity() != null) {
            itemView.findViewById(R.id.snackbar_view_wa_stickers).setVisibility(View.GONE);
        }
    }

    private void showPrivacySnackBar() {
        // Shows the banner only while attached and only if the user has never dismissed it.
        if (getActivity() != null && !AppPreferences.getInstance(getContext()).isRecentStickerPrivacySnackbarSeen()) {
            itemView.findViewById(R.id.snackbar_view_wa_stickers).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the request under the same key that onCreate reads back.
     */
    public static RecentWAStickersFragment newInstance(StickerRequest stickerRequest) {
        RecentWAStickersFragment myFragment = new RecentWAStickersFragment();
        Bundle args = new Bundle();
        args.putSerializable("sticker_request_options", stickerRequest);
        myFragment.setArguments(args);
        return myFragment;
    }


    private void hidePlaceHolder() {
        placeHolderView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        warnText.setVisibility(View.GONE);
    }

    private void showPlaceHolder() {
        placeHolderView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        warnText.setVisibility(View.GONE);
    }

    private void hideGivePermissionPlaceHolder() {
        placeHolderViewPermission.setVisibility(View.GONE);
    }

    private void showGivePermissionPlaceHolder() {
        placeHolderViewPermission.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs only when the host activity is finishing and at least one sticker exists. It saves
        // the first sticker's modified time, read as milliseconds by Date, as a local-time string.
        // For example, 0 in a UTC time zone gives "1970-01-01 00:00:00".
        if (!waStickers.isEmpty() && getActivity().isFinishing()) {
            AppPreferences.getInstance(getContext()).setLastStickerDate(DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date(waStickers.get(0).getStickerModifiedDate())).toString());
        }
    }

    @Override
    public void onErrorAndLoadingMessageViewPrimaryButtonClick(ErrorType2 type) {
        // Other error types are ignored. The reload starts before the message is hidden.
        if (type == ErrorType2.NO_RECENT_WA_STICKERS_FOUND) {
            checkStoragePermissionAndLoadStickers();
            ErrorAndLoadingViews.hideMessage(parentLayout);
        }
    }
}
