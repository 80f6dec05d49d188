/*
 * Shows the loaded stickers in a three-column grid for a picker activity, with loading, permission
 * and empty states. onResume rechecks storage permission and starts a load through a listener; the
 * listener swaps in a changed list, stops the shimmer and then settles the grid, empty message and
 * privacy banner. Unlike RecentWAStickersFragment, it attaches its adapter directly, requires the
 * host to be a CustomGligarPicker, and does the empty-list handling inside hidePlaceHolder. The
 * StickerRequest arrives through newInstance's arguments bundle.
 */
package com.example.samplestickerapp.stickermaker.wastickers;

import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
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
import com.example.samplestickerapp.stickermaker.picker.CustomGligarPicker;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.stickify.stickermaker.R;

import java.util.ArrayList;
import java.util.Date;

import x3.ErrorActionListener;
import x3.ErrorAndLoadingViews;

public class RecentWAStickersFragmentLegacy extends Fragment implements ErrorActionListener {

    private RecyclerView recyclerView;
    private View parentLayout;
    private View placeHolderView;
    private View placeHolderViewPermission;
    private TextView warnText;
    private ShimmerFrameLayout shimmerLoading;
    /**
     * Replaced by reference whenever the loader reports a different list. onPause reads its first
     * element.
     */
    private ArrayList<Sticker> waStickers = new ArrayList<>();
    private RecentWAStickersAdapterLegacy recentWAStickersAdapterLegacy;
    MaterialButton btnGivePermission;
    /**
     * Reassigned on each load, so onDestroy removes only the latest instance.
     */
    private ReceivedWaStickers.ReceivedWaStickerListener waStickerListener;
    Button btnPrivacySnackBaDismiss;

    private StickerRequest stickerRequest;
    View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Reads the key written by newInstance. The field stays null without arguments.
            stickerRequest = (StickerRequest) getArguments().getSerializable("sticker_request_options");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_recent_stickers, container, false);
        recyclerView = view.findViewById(R.id.rv_recent_stickers);
        placeHolderView = view.findViewById(R.id.place_holder_rv);
        shimmerLoading = view.findViewById(R.id.shimmer_loading);
        warnText = view.findViewById(R.id.warn_text);
        btnPrivacySnackBaDismiss = view.findViewById(R.id.snackBaDismiss);
        placeHolderViewPermission = view.findViewById(R.id.place_holder_give_permission);
        btnGivePermission = view.findViewById(R.id.btnGivePermission);
        parentLayout = view.findViewById(R.id.parentLayout);

        // The cast throws ClassCastException unless the host activity is a CustomGligarPicker.
        recentWAStickersAdapterLegacy = new RecentWAStickersAdapterLegacy(waStickers, stickerRequest, (CustomGligarPicker) getActivity());
        recyclerView.setAdapter(recentWAStickersAdapterLegacy);
        // Three stickers per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Runs right after the adapter is attached, before any load, so the banner reflects the
        // initial item count.
        checkAndShowPrivacySnackBar();

        // Hides the banner and stores the dismissal, so later loads leave it hidden.
        btnPrivacySnackBaDismiss.setOnClickListener(view -> {
            hidePrivacySnackBar();
            AppPreferences.getInstance(getContext()).setRecentStickerPrivacySnackbarSeen();
        });


       // The toast and early return cover a missing directory. The dialog opens only when the
       // directory exists but access is lacking.
       btnGivePermission.setOnClickListener(view -> {

           //make sure that there is wa stickers directory
           if((ReceivedWaStickers.getInstance(getContext()).getWaStickersDocumentUriOrNull())==null){
               Toast.makeText(getContext(), "Can't find a stickers directory in your phone, have you installed WhatsApp?", Toast.LENGTH_LONG).show();
               return;
           }

           //check if the user has access to the wa sticker document tree, if not then open dialog
           if(!ReceivedWaStickers.getInstance(getContext()).hasAccessToWAStickerDocumentTree()){
               // Android 10 (Q) and above gets the sticker-access wording, older versions the
               // gallery-permission wording. The final argument is the same SDK test.
               StickerDirectoryAccess.showAccessDialog(getActivity(),
                       Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? getString(R.string.wa_sticker_access__title) :
                               getString(R.string.gallery_permission_dialog_title),
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? getString(R.string.wa_sticker_access_message) :
                               getString(R.string.gallery_permission_dialog_message),
                       Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q );
           }

        });

        return view;
    }

    /**
     * No items hides the banner. Otherwise showPrivacySnackBar shows it unless it was dismissed
     * before.
     */
    private void checkAndShowPrivacySnackBar() {
        if (recentWAStickersAdapterLegacy != null && recentWAStickersAdapterLegacy.getItemCount() == 0) {
            hidePrivacySnackBar();
        } else {
            showPrivacySnackBar();
        }
    }

    private void checkStoragePermissionAndLoadStickers() {
        // Invoked with the loader's result.
        waStickerListener = waStickers1 -> {
            // Only a changed list replaces the list and refreshes the adapter. An equal result
            // keeps the old items.
            if (!waStickers.equals(waStickers1)) {
                //stickers list was changed
                waStickers = waStickers1;
                // Besides updateStickers, the adapter is refreshed explicitly.
                recentWAStickersAdapterLegacy.updateStickers(waStickers, recyclerView, recentWAStickersAdapterLegacy);
                recentWAStickersAdapterLegacy.notifyDataSetChanged();
            }
            // Runs for both changed and unchanged results. hidePlaceHolder also shows the empty
            // message when there are no items, before the banner is re-evaluated.
            shimmerLoading.stopShimmer();
            hidePlaceHolder();
            checkAndShowPrivacySnackBar();
        };

        // With permission, only the shimmer starts and the permission prompt is hidden before
        // loading. Without it, the loading placeholder and the permission prompt are both shown
        // and the grid is hidden.
        if (ReceivedWaStickers.getInstance(getContext()).verifyStoragePermissions()) {
            shimmerLoading.startShimmer();
            hideGivePermissionPlaceHolder();

            ReceivedWaStickers.getInstance(getContext()).loadWaStickers(waStickerListener);
        } else {
            showPlaceHolder();
            showGivePermissionPlaceHolder();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkStoragePermissionAndLoadStickers();
        // Redraws the current items right away, without waiting for the load result.
        recentWAStickersAdapterLegacy.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Detaches the listener from the most recent load.
        ReceivedWaStickers.getInstance(getContext()).removeListener(waStickerListener);
        super.onDestroy();
    }

    private void hidePrivacySnackBar() {
        // Unlike the non-legacy fragment, there is no attachment check before touching the view.
        view.findViewById(R.id.snackbar_view_wa_stickers).setVisibility(View.GONE);
    }
    private void showPrivacySnackBar() {
        if (!AppPreferences.getInstance(getContext()).isRecentStickerPrivacySnackbarSeen()) {
            view.findViewById(R.id.snackbar_view_wa_stickers).setVisibility(View.VISIBLE);
        }
    }

    public static RecentWAStickersFragmentLegacy newInstance(StickerRequest stickerRequest) {
        RecentWAStickersFragmentLegacy myFragment = new RecentWAStickersFragmentLegacy();
        Bundle args = new Bundle();
        args.putSerializable("sticker_request_options", stickerRequest);
        myFragment.setArguments(args);
        return myFragment;
    }



    /**
     * The grid is made visible first, then hidden again if the adapter is empty. In that case the
     * empty-state message appears and the banner is hidden.
     */
    private void hidePlaceHolder() {
        placeHolderView.setVisibility(View.GONE);

        //if after all no stickers found in recents then show a message that no stickers found
        recyclerView.setVisibility(View.VISIBLE);
        warnText.setVisibility(View.GONE);

        if(recentWAStickersAdapterLegacy.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            ErrorAndLoadingViews.showMessage(parentLayout, ErrorType2.NO_RECENT_WA_STICKERS_FOUND, this);
            hidePrivacySnackBar();
        }
    }

    /**
     * Leaves the shimmer running. Only visibility changes here.
     */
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
        // Only when the host is finishing and the list is not empty. The first sticker's modified
        // time, in milliseconds, is saved in local time, e.g. 0 in UTC gives "1970-01-01
        // 00:00:00".
        if (!waStickers.isEmpty() && getActivity().isFinishing()) {
            AppPreferences.getInstance(getContext()).setLastStickerDate(DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date(waStickers.get(0).getStickerModifiedDate())).toString());
        }
    }

    @Override
    public void onErrorAndLoadingMessageViewPrimaryButtonClick(ErrorType2 type) {
        // Only the no-stickers message triggers a reload. The message is hidden after the load has
        // been started.
        if(type == ErrorType2.NO_RECENT_WA_STICKERS_FOUND){
            checkStoragePermissionAndLoadStickers();
            ErrorAndLoadingViews.hideMessage(parentLayout);
        }
    }
}
