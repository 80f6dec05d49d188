/*
 * Shows a bottom sheet that previews the stickers held in a StickerRequest and lets the user save
 * them to a personal pack or a new one, or leave for another editing step. onCreateView loads and
 * sorts the packs and hands them to the spinner. The spinner's selection listener turns away packs
 * the stickers cannot be added to. Buttons, menu items and swipes are wired to SaveSheetListener
 * callbacks. The packs list, selectedPackIndex and stickerIndex are shared by the spinner
 * listener, the preview paging methods and the save button. Quick-flow handlers clear the listener
 * before dismissing, so onDestroyView does not also report onDismiss.
 */
package com.example.samplestickerapp.stickermaker.photoeditor;

import android.animation.LayoutTransition;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.PopupMenu;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.samplestickerapp.AnalyticsLogger;
import com.example.samplestickerapp.StickerPackLoader;
import com.example.samplestickerapp.StickerPackSpinnerAdapter;
import com.example.samplestickerapp.StickerPack;
import com.example.samplestickerapp.StickerRequest;
import com.example.samplestickerapp.helpers.NetworkUtils;
import com.example.samplestickerapp.stickermaker.StickerMakerActivity;
import com.example.samplestickerapp.stickermaker.picker.tenorsearch.SearchActivity;
import com.example.samplestickerapp.stickermaker.wastickers.RecentWAStickersAdapter;
import com.example.samplestickerapp.stickermaker.widgets.WhiteButton;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.stickify.stickermaker.R;

import java.util.ArrayList;
import java.util.Collections;

import app.config.AppConfig;
import source.StickerSourceType;

public class StickerSaveBottomSheet extends BottomSheetDialogFragment {

    /**
     * Position of the last pack the spinner listener accepted; -1 means none has been accepted
     * yet. The listener uses this to tell the spinner's first automatic selection apart from a
     * user's choice.
     */
    int selectedPackIndex = -1;
    /**
     * Index into packSession.getFinalStickerUris() of the sticker being previewed;
     * showPreviousSticker and showNextSticker keep it between 0 and size - 1.
     */
    int stickerIndex = 0;
    /**
     * Personal packs, sorted in place by sortPacks and given to the spinner adapter as the same
     * list, so a spinner position indexes this list directly.
     */
    ArrayList packs;
    Spinner packSpinner;
    SaveSheetListener listener;
    WhiteButton tryAgainButton;
    private ImageView stickerPreview;
    TextView stickerCountText;
    View prevButton;
    View nextButton;
    private boolean isPrivatePack;
    private String publisherName;
    private String stickerId;
    private String stickerLink;
    View oldFlowLayout;
    View newFlowLayout;
    View backButton;
    private StickerRequest packSession;
    private boolean showQuickFlow;

    private final AdapterView.OnItemSelectedListener packSelectedListener = new AdapterView.OnItemSelectedListener() {
        // Runs for the spinner's initial selection after setAdapter, for user picks, and again
        // after each setSelection below. Example: the user is on valid pack 2 and picks full pack
        // 4. A toast shows the error, selectedPackIndex stays 2, and the spinner is set back to 2,
        // which re-enters here with no error.
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // If pack has no room, show error and select last element
            String error = null;
            // The new-pack entry is never checked for room; every other pack is asked for an add
            // error for the pending sticker count.
            if (packs.get(position) != StickerPackSpinnerAdapter.NEW_PACK) {
                error = ((StickerPack) packSpinner.getSelectedItem()).getAddError(getContext(), isPrivatePack, packSession.getFinalStickerUris().size());
            }
            if (error != null) {
                // On the first check no toast is shown, since the user did not make that choice.
                boolean firstCheck = selectedPackIndex == -1;
                if (!firstCheck) {
                    Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
                }
                // With no usable pack, or when the first pack is unusable on the first check, the
                // fallback is the last position. Otherwise the previous accepted index is kept.
                if (hasNoUsablePacks(packs)) selectedPackIndex = packs.size() - 1;
                else if (firstCheck && ((StickerPack) packs.get(0)).getAddError(getContext(), isPrivatePack, packSession.getFinalStickerUris().size()) != null) {
                    selectedPackIndex = packs.size() - 1;
                }
                // Moving the spinner back re-enters this listener for the restored position. When
                // selectedPackIndex is still -1, nothing is restored.
                if (selectedPackIndex != position && selectedPackIndex != -1) {
                    packSpinner.setSelection(selectedPackIndex, true);
                }
            } else if (packSpinner.getSelectedItem() != null) {
                selectedPackIndex = position;
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    public StickerSaveBottomSheet() {
    }

    /**
     * Steps back one sticker and reloads the preview with the "previous" animation; does nothing
     * at index 0.
     */
    private void showPreviousSticker() {
        if (stickerIndex - 1 < 0) return;
        stickerIndex--;
        loadStickerPreview(GenericTransitionOptions.with(R.anim.sticker_prev_anim));
    }

    /**
     * Clears the listener after the callback so that onDestroyView, triggered by dismiss, does not
     * also send onDismiss. The two handlers below follow the same order.
     */
    private void handleAddText() {
        AnalyticsLogger.logEvent(getContext(), "quick_flow_add_text_clicked");
        listener.onCustomizeButtonClick();
        listener = null;
        dismiss();
    }

    private void handleDrawAgain() {
        AnalyticsLogger.logEvent(getContext(), "quick_flow_draw_again_clicked");
        listener.onTryAgainClick();
        listener = null;
        dismiss();
    }

    private void handleEditor() {
        AnalyticsLogger.logEvent(getContext(), "quick_flow_editor_clicked");
        listener.onEditorButtonClick();
        listener = null;
        dismiss();
    }

    /**
     * Disabled buttons are dimmed to 20% alpha rather than hidden, so the layout keeps its place.
     */
    private void setButtonEnabled(View button, boolean enabled) {
        button.setEnabled(enabled);
        button.setAlpha(enabled ? 1.0f : 0.2f);
    }

    /**
     * Image and GIF sources get the "crop again" label and video sources "trim again". Any other
     * source type leaves the label as it is.
     */
    private void updateTryAgainLabel(StickerSourceType sourceType) {
        switch (sourceType) {
            case CAMERA_IMAGE:
            case IMAGE:
            case SHARED_IMAGE:
            case WEB_IMAGE:
            case TENOR_GIF:
            case GIF:
            case SHARED_GIF:
                tryAgainButton.setButtonLabel(getResources().getString(R.string.crop_again));
                break;

            case CAMERA_VIDEO:
            case VIDEO:
            case SHARED_VIDEO:
                tryAgainButton.setButtonLabel(getResources().getString(R.string.trim_again));
                break;
        }
    }

    /**
     * True when there are no packs at all, or none of the kind this save needs: an animated pack
     * when isPrivatePack is set, otherwise a static pack.
     */
    private boolean hasNoUsablePacks(ArrayList packs) {
        return packs.isEmpty() || (isPrivatePack ? !SearchActivity.containsAnimatedPack(packs)
                : !RecentWAStickersAdapter.hasStaticPacks(packs));
    }

    private void showNewFlowButtons() {
        newFlowLayout.setVisibility(View.VISIBLE);
        oldFlowLayout.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
    }

    private void showOldFlowButtons() {
        newFlowLayout.setVisibility(View.GONE);
        oldFlowLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
    }

    /**
     * Selects every pack whose identifier equals packName and that has room for the pending
     * stickers; if several match, the last one wins. Each setSelection goes through
     * packSelectedListener, which checks the pack again.
     */
    private void selectPackByName(String packName) {
        for (Object obj : packs) {
            StickerPack pack = (StickerPack) obj;
            // The new-pack entry has no identifier to match, so it is skipped.
            if (pack == StickerPackSpinnerAdapter.NEW_PACK) continue;
            if (java.util.Objects.equals(pack.identifier, packName)
                    && pack.hasRoomFor(packSession.getFinalStickerUris().size())) {
                packSpinner.setSelection(packs.indexOf(pack), true);
            }

        }
    }

    /**
     * Loads the current sticker into the preview and refreshes the paging controls. Example: with
     * 3 stickers at index 0, the count reads "1/3", previous is disabled and next is enabled.
     */
    private void loadStickerPreview(TransitionOptions enterAnimation) {
        String stickerUri = String.valueOf(packSession.getFinalStickerUris().get(stickerIndex));
        // Both the disk and memory caches are bypassed, so the image is read from its URI on each
        // call rather than from a cached copy.
        Glide.with(this.getContext())
                .load(stickerUri)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .transition(enterAnimation)
                .into(stickerPreview);
        // With a single sticker, the count and arrows are INVISIBLE, which keeps their space in
        // the layout.
        boolean shouldShowCount = packSession.getFinalStickerUris().size() > 1;
        stickerCountText.setVisibility(shouldShowCount ? View.VISIBLE : View.INVISIBLE);
        stickerCountText.setText((stickerIndex + 1) + "/" + packSession.getFinalStickerUris().size());
        prevButton.setVisibility(shouldShowCount ? View.VISIBLE : View.INVISIBLE);
        setButtonEnabled(prevButton, stickerIndex >= 1);
        nextButton.setVisibility(shouldShowCount ? View.VISIBLE : View.INVISIBLE);
        setButtonEnabled(nextButton, stickerIndex < packSession.getFinalStickerUris().size() - 1);
    }

    /**
     * The listener and packSession are used throughout onCreateView. stickerId controls whether
     * the overflow menu button starts visible, and stickerLink is what the copy-link item puts on
     * the clipboard.
     */
    public StickerSaveBottomSheet(SaveSheetListener listener, boolean isPrivatePack, String publisherName, String stickerId, String stickerLink, StickerRequest packSession, boolean openQuickFlow) {
        this.listener = listener;
        this.isPrivatePack = isPrivatePack;
        this.publisherName = publisherName;
        this.stickerId = stickerId;
        this.stickerLink = stickerLink;
        this.packSession = packSession;
        this.showQuickFlow = openQuickFlow;
    }

    /**
     * Builds a sheet showing the publisher name, with no sticker id or link and no quick flow.
     */
    public StickerSaveBottomSheet(SaveSheetListener listener, boolean isPrivatePack, String publisherName, StickerRequest packSession) {
        this(listener, isPrivatePack, publisherName, null, null, packSession, false);
    }

    /**
     * Builds a sheet with no publisher name, sticker id or link; the quick flow is chosen by the
     * caller.
     */
    public StickerSaveBottomSheet(SaveSheetListener listener, boolean isPrivatePack, StickerRequest sticker, boolean openQuickFlow) {
        this(listener, isPrivatePack, null, null, null, sticker, openQuickFlow);
    }

    /**
     * Puts stickerLink on the clipboard as plain text and confirms with a short toast.
     */
    private void copyStickerLink() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Sticker Link", stickerLink);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getContext(), "Sticker Link Copied to Clipboard", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sorts the packs list so that packs whose isAnimated() matches isPrivatePack come first, and
     * within each group, usable packs come first.
     */
    private ArrayList sortPacks(ArrayList<StickerPack> packs) {
        // Collections.sort is stable, so sorting by the secondary key first and then by the
        // primary key keeps the first order within ties. Example: with isPrivatePack false, [A
        // static full, B animated with room, C static with room] becomes [B, C, A] and then [C, A,
        // B].
        Collections.sort(packs, (a, b) -> compareByUsable(a, b));
        Collections.sort(packs, (a, b) -> compareByPrivacy(a, b));
        return packs;
    }

    /**
     * Comparator for sorting packs by whether they are usable (i.e. have room for the pending
     * stickers). Usable packs come before non-usable packs. If both are usable or both are not
     * usable, they are considered equal and their order remains unchanged.
     *
     * @param p1 the first sticker pack
     * @param p2 the second sticker pack
     * @return a negative integer, zero, or a positive integer as the first pack is usable
     * earlier than, equal to, or later than the second pack
     */
    private int compareByUsable(StickerPack p1, StickerPack p2) {
        // True when the pack has no room, so Boolean.compare puts packs with room (false) first.
        boolean ud1 = !p1.hasRoomFor(packSession.getFinalStickerUris().size());
        boolean ud2 = !p2.hasRoomFor(packSession.getFinalStickerUris().size());
        return Boolean.compare(ud1, ud2);

    }


    /**
     * Comparator for sorting packs by their privacy status. Packs that match the private state
     * (as represented by {@code isPrivatePack}) come before packs that do not.
     * If both packs match or both do not match, their relative order remains unchanged.
     *
     * @param p1 the first sticker pack
     * @param p2 the second sticker pack
     * @return a negative integer, zero, or a positive integer as the first pack matches privacy
     * state earlier than, equal to, or later than the second pack
     */
    private int compareByPrivacy(StickerPack p1, StickerPack p2) {
        // True when the pack's animation state differs from isPrivatePack, so packs whose
        // isAnimated() equals isPrivatePack (false) sort first.
        boolean match1 = p1.isAnimated() != isPrivatePack;
        boolean match2 = p2.isAnimated() != isPrivatePack;
        return Boolean.compare(match1, match2);
    }

    /**
     * The sheet closes whenever the fragment pauses, so it is never resumed with stale state.
     */
    public void onPause() {
        super.onPause();
        dismiss();
    }

    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.save_bottom_sheet, container, false);
        TextView publisherNameText = parentView.findViewById(R.id.publisher_name);
        ImageView moreMenuButton = parentView.findViewById(R.id.ivMoreMenuIcon);
        View packSaveButton = parentView.findViewById(R.id.save);
        tryAgainButton = parentView.findViewById(R.id.try_again);
        View addTextViaBottomSheetButton = parentView.findViewById(R.id.edit);
        View addTextViaToolbarButton = parentView.findViewById(R.id.add_text);
        backButton = parentView.findViewById(R.id.ivBack);
        View editStickerButton = parentView.findViewById(R.id.edit_sticker);
        View deleteStickerButton = parentView.findViewById(R.id.delete_sticker);
        View packSpinnerLayout = parentView.findViewById(R.id.pack_selection_spinner_container);
        View buttonLayout = parentView.findViewById(R.id.quick_flow_button_Layout);
        View deleteEditLayout = parentView.findViewById(R.id.sticker_options_button_Layout);
        stickerPreview = parentView.findViewById(R.id.sticker_preview);
        nextButton = parentView.findViewById(R.id.sticker_next);
        prevButton = parentView.findViewById(R.id.sticker_prev);
        stickerCountText = parentView.findViewById(R.id.sticker_count);
        oldFlowLayout = parentView.findViewById(R.id.quick_flow_old_button_layout);
        newFlowLayout = parentView.findViewById(R.id.quick_flow_new_button_layout);
        // Without a sticker id, the overflow menu starts INVISIBLE; the source-type switches below
        // may override this.
        int menuButtonVisibility = this.stickerId != null ? View.VISIBLE : View.INVISIBLE;
        moreMenuButton.setVisibility(menuButtonVisibility);

        final PopupMenu toolbarOverflowMenu = new PopupMenu(getContext(), moreMenuButton);
        toolbarOverflowMenu.getMenuInflater().inflate(R.menu.save_bottom_sheet_menu, toolbarOverflowMenu.getMenu());

        MenuItem copyToStickerItem = toolbarOverflowMenu.getMenu().findItem(R.id.copy_sticker_to_another_pack);
        MenuItem stickerEditOptions = toolbarOverflowMenu.getMenu().findItem(R.id.sticker_edit_options);
        // For a sticker from a private pack, the menu offers copying to another pack and hides
        // reporting and link copying.
        if (packSession.getSourceType() == StickerSourceType.STICKER_FROM_PRIVATE_PACK) {
            copyToStickerItem.setVisible(true);
            toolbarOverflowMenu.getMenu().findItem(R.id.report_sticker).setVisible(false);
            toolbarOverflowMenu.getMenu().findItem(R.id.copy_sticker_link).setVisible(false);
        }

        moreMenuButton.setOnClickListener((ix) -> {
            // Any menu item not matched below is reported as unhandled.
            final boolean menuTapHandled = false;
            toolbarOverflowMenu.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.report_sticker) {
                    NetworkUtils.reportSticker(getContext(), stickerId);
                    return true;
                } else if (item.getItemId() == R.id.copy_sticker_link) {
                    copyStickerLink();
                    return true;
                } else if (item.getItemId() == R.id.copy_sticker_to_another_pack) {
                    // The delete/edit row is hidden before the transition begins, so only the
                    // changes made after beginDelayedTransition are animated. This item switches
                    // the sheet to pack selection and swaps which of the two toggle items is
                    // shown.
                    deleteEditLayout.setVisibility(View.GONE);
                    TransitionManager.beginDelayedTransition((ViewGroup) getView().getParent());
                    buttonLayout.setVisibility(View.VISIBLE);
                    packSpinnerLayout.setVisibility(View.VISIBLE);
                    copyToStickerItem.setVisible(false);
                    stickerEditOptions.setVisible(true);
                    return true;
                } else if (item.getItemId() == R.id.sticker_edit_options) {
                    // Reverses the item above. It returns to the edit/delete row; the edit button
                    // is shown only when isPrivatePack is false.
                    TransitionManager.beginDelayedTransition((ViewGroup) getView().getParent());
                    buttonLayout.setVisibility(View.GONE);
                    packSpinnerLayout.setVisibility(View.GONE);
                    deleteEditLayout.setVisibility(View.VISIBLE);
                    copyToStickerItem.setVisible(true);
                    stickerEditOptions.setVisible(false);
                    editStickerButton.setVisibility(isPrivatePack ? View.GONE : View.VISIBLE);
                    deleteStickerButton.setVisibility(View.VISIBLE);
                    return true;
                }
                return menuTapHandled;
            });
            toolbarOverflowMenu.show();
        });


        packs = StickerPackLoader.loadPacks(getContext(), StickerPackLoader.PackFilter.PERSONAL);
        // Without a listener, the sheet closes itself and returns before the spinner, preview and
        // click handlers are set up, so no handler can call a null listener.
        if (this.listener == null) {
            dismiss();
            return parentView;
        }
        packSpinner = parentView.findViewById(R.id.spinnerSavePacksList);
        // sortPacks returns the same list it was given, so the adapter and packs share one order.
        StickerPackSpinnerAdapter packSpinnerAdapter = new StickerPackSpinnerAdapter(this.getContext(), sortPacks(packs), isPrivatePack, packSession.getFinalStickerUris().size());
        packSpinner.setAdapter(packSpinnerAdapter);
        packSpinner.setOnItemSelectedListener(packSelectedListener);
        loadStickerPreview(GenericTransitionOptions.withNoTransition());
        if (publisherName != null) {
            publisherNameText.setVisibility(View.VISIBLE);
            publisherNameText.setText(publisherName);
        } else {
            publisherNameText.setVisibility(View.GONE);
        }

        // For the new-pack entry, a fresh identifier is generated and the request is marked as a
        // new pack. Otherwise the chosen pack's identifier is stored. The listener is told before
        // the sheet is dismissed and is not cleared, so onDismiss follows when the view is
        // destroyed.
        packSaveButton.setOnClickListener(_v -> {
            if (packSpinner.getSelectedItem() == StickerPackSpinnerAdapter.NEW_PACK) {
                packSession.setStickerPackIdentifier(StickerMakerActivity.generateFileId());
                packSession.setNewPack(true);
                listener.newPackSelected();
            } else {
                packSession.setStickerPackIdentifier(((StickerPack) packSpinner.getSelectedItem()).identifier);
                packSession.setNewPack(false);
                listener.existingPackSelected(((StickerPack) packSpinner.getSelectedItem()).identifier);
            }
            dismiss();
        });


        // When the dialog is shown, the sheet's state is set through the BottomSheetBehavior of
        // the design_bottom_sheet frame.
        getDialog().setOnShowListener(dialog -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog;

            FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(3);
        });

        // Picks which rows are visible for the request's source. Image sources show the save
        // controls with no menu. Private-pack stickers show the edit/delete row with no save
        // controls. Other sources show the save controls.
        switch (packSession.getSourceType()) {
            case CAMERA_IMAGE:
            case IMAGE:
            case SHARED_IMAGE:
            case WEB_IMAGE:
                buttonLayout.setVisibility(View.VISIBLE);
                packSpinnerLayout.setVisibility(View.VISIBLE);
                deleteEditLayout.setVisibility(View.GONE);
                moreMenuButton.setVisibility(View.INVISIBLE);
                break;
            case STICKER_FROM_PRIVATE_PACK:
                buttonLayout.setVisibility(View.GONE);
                packSpinnerLayout.setVisibility(View.GONE);
                moreMenuButton.setVisibility(View.VISIBLE);
                deleteEditLayout.setVisibility(View.VISIBLE);
                editStickerButton.setVisibility(isPrivatePack ? View.GONE : View.VISIBLE);
                deleteStickerButton.setVisibility(View.VISIBLE);
                break;
            default:
                buttonLayout.setVisibility(View.VISIBLE);
                packSpinnerLayout.setVisibility(View.VISIBLE);
                deleteEditLayout.setVisibility(View.GONE);
                break;
        }

        // These dismiss before calling the listener and leave it set, so onDismiss also reaches
        // the caller afterwards.
        editStickerButton.setOnClickListener(v -> {
            dismiss();
            listener.onEditStickerButtonClick();
        });

        deleteStickerButton.setOnClickListener(v -> {
            dismiss();
            listener.onDeleteButtonClick();
        });

        prevButton.setOnClickListener(v -> {
            showPreviousSticker();
        });

        nextButton.setOnClickListener(v -> {
            showNextSticker();
        });

        // A right swipe goes to the previous sticker and a left swipe to the next, the same as the
        // arrow buttons.
        parentView.setOnTouchListener(new SwipeListener(getContext()) {
            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                StickerSaveBottomSheet.this.showPreviousSticker();
            }

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                StickerSaveBottomSheet.this.showNextSticker();
            }
        });

        tryAgainButton.setOnClickListener(_v -> {
            handleDrawAgain();
        });
        addTextViaBottomSheetButton.setOnClickListener(v -> {
            handleAddText();
        });
        addTextViaToolbarButton.setOnClickListener(v -> {
            handleAddText();
        });
        // The back button leads to the same try-again callback as the try-again button.
        backButton.setOnClickListener(v -> {
            handleDrawAgain();
        });

        parentView.findViewById(R.id.editor).setOnClickListener(_v -> {
            handleEditor();
        });

        // Runs after the first switch, so its values are the ones that remain. For image sources,
        // the menu button ends GONE instead of INVISIBLE.
        switch (packSession.getSourceType()) {
            case CAMERA_IMAGE:
            case IMAGE:
            case SHARED_IMAGE:
            case WEB_IMAGE:
                buttonLayout.setVisibility(View.VISIBLE);
                packSpinnerLayout.setVisibility(View.VISIBLE);
                deleteEditLayout.setVisibility(View.GONE);
                moreMenuButton.setVisibility(View.GONE);
                break;
            case STICKER_FROM_PRIVATE_PACK:
                buttonLayout.setVisibility(View.GONE);
                packSpinnerLayout.setVisibility(View.GONE);
                moreMenuButton.setVisibility(View.VISIBLE);
                deleteEditLayout.setVisibility(View.VISIBLE);
                if (isPrivatePack) {
                    parentView.findViewById(R.id.edit_sticker).setVisibility(View.GONE);
                }
                break;
            default:
                buttonLayout.setVisibility(View.VISIBLE);
                packSpinnerLayout.setVisibility(View.VISIBLE);
                deleteEditLayout.setVisibility(View.GONE);
                break;
        }

        // The try-again and bottom-sheet add-text buttons appear only in the quick flow.
        tryAgainButton.setVisibility(showQuickFlow ? View.VISIBLE : View.GONE);
        addTextViaBottomSheetButton.setVisibility(showQuickFlow ? View.VISIBLE : View.GONE);
        updateTryAgainLabel(packSession.getSourceType());
        // Animates visibility changes inside parent_layout without also animating its ancestors.
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setAnimateParentHierarchy(false);
        LinearLayoutCompat parentLayout = parentView.findViewById(R.id.parent_layout);
        parentLayout.setLayoutTransition(layoutTransition);
        // Preselects the request's existing pack, if it has room; this runs after the adapter is
        // set, so the positions are valid.
        if (packSession.hasStickerPackIdentifier()) {
            selectPackByName(packSession.getStickerPackIdentifier());
        }
        // The remote config flag chooses between the new and old quick-flow button layouts.
        // Outside the quick flow, neither is touched and the layout's own visibility stands.
        if (showQuickFlow) {
            if (AppConfig.getBoolean("quick_sticker_new_flow")) {
                showNewFlowButtons();
            } else {
                showOldFlowButtons();
            }
        }
        return parentView;
    }

    /**
     * Steps forward one sticker with the "next" animation; does nothing at the last index.
     */
    private void showNextSticker() {
        if (stickerIndex + 1 >= packSession.getFinalStickerUris().size()) return;
        stickerIndex++;
        loadStickerPreview(GenericTransitionOptions.with(R.anim.sticker_next_anim));
    }

    /**
     * Reports onDismiss only if no quick-flow handler has already cleared the listener.
     */
    public void onDestroyView() {
        super.onDestroyView();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Every caller picks a pack; the other exits do nothing unless the caller offers them.
     */
    public interface SaveSheetListener {
        /**
         * Called after packSession has been marked as a new pack and given a freshly generated
         * identifier.
         */
        void newPackSelected();

        /**
         * Receives the chosen pack's identifier, which has also been stored in packSession.
         */
        void existingPackSelected(String pack);

        /**
         * Called when the sheet's view is destroyed, unless a quick-flow action was taken first.
         */
        default void onDismiss() {
        }

        default void onEditStickerButtonClick() {
        }

        default void onDeleteButtonClick() {
        }

        /**
         * Triggered by both the try-again button and the back button.
         */
        default void onTryAgainClick() {
        }

        default void onEditorButtonClick() {
        }

        /**
         * Triggered by either add-text button, in the sheet or in its toolbar.
         */
        default void onCustomizeButtonClick() {
        }
    }


}
