/*
 * Shows recently received stickers in a grid and sends either one tapped sticker or a
 * multi-selected batch into the sticker-maker save flow. Each item is first resolved to a local
 * file. When directory permission is in play, the document URI is copied into a cache folder;
 * otherwise the URI path is used directly. A long press enters selection mode, and from then on
 * taps toggle items, blocking mixed animated and static picks and capping the batch size. Saving
 * opens a bottom sheet, then converts the files to proper WebP, animated ones asynchronously and
 * static ones inline, and launches StickerMakerActivity with the final URIs.
 */
package com.example.samplestickerapp.stickermaker.wastickers;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.samplestickerapp.AnalyticsLogger;
import com.example.samplestickerapp.Sticker;
import com.example.samplestickerapp.StickerExceptionSettings;
import com.example.samplestickerapp.StickerPack;
import com.example.samplestickerapp.StickerPackLoader;
import com.example.samplestickerapp.StickerPackSpinnerAdapter;
import com.example.samplestickerapp.StickerRequest;
import com.example.samplestickerapp.helpers.StickerFileUtils;
import com.example.samplestickerapp.helpers.WebpConversionTask;
import com.example.samplestickerapp.models.ModalSelector;
import com.example.samplestickerapp.stickermaker.StickerMakerActivity;
import com.example.samplestickerapp.stickermaker.photoeditor.StickerSaveBottomSheet;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.stickify.stickermaker.R;

import androidx.documentfile.provider.DocumentFile;

import source.StickerSourceType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Item positions double as selection keys in mMultiSelector. Because of this, reordering or
 * replacing recentStickers while a selection is active changes which stickers the selected
 * positions refer to.
 */
public class RecentWAStickersAdapter extends RecyclerView.Adapter<RecentWAStickersAdapter.StickerViewHolder> {
    /**
     * Held by reference, not copied: the constructor stores the caller's list and updateStickers
     * clears and refills that same instance.
     */
    public ArrayList<Sticker> recentStickers;
    private Activity customGligarPicker;
    /**
     * Tracks both whether selection mode is on and which adapter positions are selected. Every
     * bind reads it to decide which check overlay to show.
     */
    private ModalSelector mMultiSelector = new ModalSelector(); // used for multiselection
    private StickerRequest stickerRequest;
    /**
     * Records whether the first chosen sticker is animated. A long press or a tap outside
     * selection mode sets it. It then gates mixed selections and is passed to the save sheet and
     * the WebP conversion.
     */
    private boolean isAnimatedSticker = false;
    private ArrayList<StickerPack> stickerPackList;
    private TextView saveButton;
    private ImageView closeButton;
    private TextView itemSelectedCount;
    private RelativeLayout loadingAnim;
    private ViewPager gligarPickerPager;
    private TabLayout slidingTabs;
    private ProgressBar stickerProgressBar;

    /**
     * Subfolder of the app cache dir. Document-URI stickers are copied here under their source
     * file name, and an existing copy with that name is reused rather than recopied.
     */
    public static String TEMP_STICKERS_DIR = "temp_selected_webps";
    /**
     * Limit checked against the compressed_webps folder after each static conversion batch.
     */
    public static final int MAX_FILES_IN_COMPRESSED_CACHE = 30;

    public RecentWAStickersAdapter(ArrayList<Sticker> recentStickers, StickerRequest stickerRequest, Activity customGligarPicker) {
        this.recentStickers = recentStickers;
        this.customGligarPicker = customGligarPicker;
        this.stickerRequest = stickerRequest;
    }

    @NonNull
    @Override
    public RecentWAStickersAdapter.StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //creating our inflater and inflate the view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_wastickers, parent, false);
        // These views belong to the host activity, not the item layout. They are looked up here,
        // so they are only set once at least one holder has been created, and the bind listeners
        // rely on that.
        saveButton = customGligarPicker.findViewById(R.id.save_stickers_button);
        closeButton = customGligarPicker.findViewById(R.id.cancel_selection_button);
        itemSelectedCount = customGligarPicker.findViewById(R.id.item_selected_count);
        loadingAnim = customGligarPicker.findViewById(R.id.loading_animation);
        gligarPickerPager = customGligarPicker.findViewById(R.id.viewpager);
        slidingTabs = customGligarPicker.findViewById(R.id.sliding_tabs);
        stickerProgressBar = customGligarPicker.findViewById(R.id.stickerProgressBar);
        // The progress bar becomes visible as soon as any row is created, independent of whether a
        // conversion is running.
        stickerProgressBar.setVisibility(View.VISIBLE);

        return new RecentWAStickersAdapter.StickerViewHolder(view);
    }

    /**
     * Refills the existing list in place so other holders of the same reference see the new
     * stickers. The ReceivedWaStickers singleton is only updated when the new list is non-empty.
     */
    public void updateStickers(ArrayList<Sticker> recentStickers, RecyclerView recyclerView, RecentWAStickersAdapter adapter) {
        this.recentStickers.clear();
        this.recentStickers.addAll(recentStickers);
        notifyDataSetChanged();
        if (!this.recentStickers.isEmpty()) {
            ReceivedWaStickers.getInstance(customGligarPicker).setAdapterAndCount(this.recentStickers, recyclerView, adapter);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull StickerViewHolder holder, int position) {
        String imgPath = String.valueOf(recentStickers.get(position).getStickerUri());
        // DiskCacheStrategy.ALL lets Glide keep both the source and the decoded result on disk, so
        // scrolling back to a sticker avoids reloading it.
        Glide.with(customGligarPicker).load(imgPath).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.stickersView);
        stickerPackList = StickerPackLoader.loadPacks(customGligarPicker, StickerPackLoader.PackFilter.PERSONAL);
        holder.stickersView.setOnClickListener(v -> {
            File destFile = null;
            // With directory permission the URI is a document URI that File-based helpers can't
            // read. The sticker is therefore copied into the cache folder, but only if it still
            // exists and a copy of the same name isn't already there.
            if (ReceivedWaStickers.getInstance(customGligarPicker).needAccessDirectoryPermission()) {
                DocumentFile document = DocumentFile.fromSingleUri(customGligarPicker, recentStickers.get(position).getStickerUri());
                if (!document.exists()) {
                    Toast.makeText(customGligarPicker, "This sticker is not found", Toast.LENGTH_SHORT).show();
                    return;
                }
                File tempStickerDir = new File(customGligarPicker.getCacheDir(), TEMP_STICKERS_DIR);
                if (!tempStickerDir.exists()) {
                    tempStickerDir.mkdirs();
                }
                File sourceFile = new File(this.recentStickers.get(position).getStickerUri().getPath());
                destFile = new File(tempStickerDir, sourceFile.getName());
                if (!destFile.exists()) {
                    saveStickerTemp(destFile, this.recentStickers.get(position).getStickerUri());
                }

            } else {
                // Without directory permission the URI path is treated as a plain file path.
                destFile = new File(this.recentStickers.get(position).getStickerUri().getPath());
            }
            // In selection mode a tap toggles the item instead of saving it. Outside selection
            // mode the else branch sends the single sticker straight to the save flow.
            if (mMultiSelector.isSelectable()) {
                File finalDestFile = destFile;
                try {
                    // Rejects mixing kinds. For example, if isAnimatedSticker is true and this
                    // file is static, the first clause holds and the tap is refused. If
                    // isAnimatedFile throws, the check is skipped and the tap proceeds to
                    // selection.
                    if (isAnimatedSticker && !StickerFileUtils.isAnimatedFile(finalDestFile) ||// previous selection is animated, this sticker is static
                            !isAnimatedSticker && StickerFileUtils.isAnimatedFile(finalDestFile)) { // previous selection is static, this sticker is animated
                        Toast.makeText(customGligarPicker, "Can't select animated and static stickers together", Toast.LENGTH_SHORT).show();
                        return;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Tapping an already-selected item deselects it, with no limit check needed.
                if (mMultiSelector.isSelected(position)) {
                    mMultiSelector.tapSelection(position);
                    notifyItemChanged(position);
                } else {
                    // Both the batch and the target pack stay under 30. For example, with 25
                    // stickers already in the pack and 4 selected, 25+4=29 passes and a fifth is
                    // added. The next tap gives 25+5=30, which fails and shows the limit toast.
                    if (mMultiSelector.getSelectedPositions().size() < 30 && stickerRequest.getStickerCountInPack() + mMultiSelector.getSelectedPositions().size() < 30) {
                        if (mMultiSelector.getSelectedPositions().size() < 30) {
                            if (!mMultiSelector.isSelected(position)) { // check that this sticker is not selected yet
                                AnalyticsLogger.logEvent(customGligarPicker, "wa_sticker_multiple_stickers_selected");
                                mMultiSelector.tapSelection(position);
                                saveButton.setVisibility(View.VISIBLE);
                                closeButton.setVisibility(View.VISIBLE);
                                itemSelectedCount.setVisibility(View.VISIBLE);
                                itemSelectedCount.setText(MessageFormat.format(customGligarPicker.getResources().getText(R.string.sticker_selected_count).toString(), mMultiSelector.getSelectedPositions().size()));
                            }
                        }
                    } else {
                        Toast.makeText(customGligarPicker, R.string.pack_limit_reached, Toast.LENGTH_SHORT).show();
                        notifyDataSetChanged();
                    }
                }
                notifyItemChanged(position);
                // Deselecting the last item leaves selection mode entirely, restoring the default
                // toolbar and hiding the buttons.
                if (mMultiSelector.getSelectedPositions().size() == 0) {
                    clearSelections();
                }
                itemSelectedCount.setText(MessageFormat.format(customGligarPicker.getResources().getText(R.string.sticker_selected_count).toString(), mMultiSelector.getSelectedPositions().size()));

            } else {
                try {
                    // The kind is recorded before saving so the bottom sheet and the conversion
                    // both know whether this sticker is animated.
                    isAnimatedSticker = StickerFileUtils.isAnimatedFile(destFile);
                    AnalyticsLogger.logEvent(customGligarPicker, isAnimatedSticker ? "wa_anim_sticker_clicked" : "wa_sticker_clicked"); // ? -> if | : else
                    AnalyticsLogger.logEventWithVariant(customGligarPicker, "image_picker_source_selected", "wa_stickers");
                    ArrayList<Uri> URIs = new ArrayList<>();
                    URIs.add(Uri.fromFile(destFile));
                    saveStickerToPack(URIs);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        // A long press resolves the file the same way as a tap. Outside selection mode it enters
        // selection mode with this sticker and returns true to consume the event; in selection
        // mode it returns false and changes nothing.
        holder.stickersView.setOnLongClickListener(v -> {
            File destFile = null;
            if (ReceivedWaStickers.getInstance(customGligarPicker).needAccessDirectoryPermission()) {
                DocumentFile document = DocumentFile.fromSingleUri(customGligarPicker, recentStickers.get(position).getStickerUri());
                if (!document.exists()) {
                    Toast.makeText(customGligarPicker, "This sticker is not found", Toast.LENGTH_SHORT).show();
                    return false;
                }
                File tempStickerDir = new File(customGligarPicker.getCacheDir(), TEMP_STICKERS_DIR);
                if (!tempStickerDir.exists()) {
                    tempStickerDir.mkdirs();
                }
                File sourceFile = new File(this.recentStickers.get(position).getStickerUri().getPath());
                destFile = new File(tempStickerDir, sourceFile.getName());
                if (!destFile.exists()) {
                    saveStickerTemp(destFile, this.recentStickers.get(position).getStickerUri());
                }

            } else {
                destFile = new File(this.recentStickers.get(position).getStickerUri().getPath());
            }
            try {
                isAnimatedSticker = StickerFileUtils.isAnimatedFile(destFile);
                if (!mMultiSelector.isSelectable()) {
                    setSelectable(position);
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        });
        // Rows are recycled, so overlay visibility must be reset on every bind. Outside selection
        // mode all three overlays are hidden.
        if (!mMultiSelector.isSelectable()) {
            holder.selectionHighlight.setVisibility(View.GONE);
            holder.isSeclectedImg.setVisibility(View.GONE);
            holder.isNotSeclectedImg.setVisibility(View.GONE);
        }
        if (mMultiSelector.isSelected(position)) {
            holder.selectionHighlight.setVisibility(View.VISIBLE);
            holder.isSeclectedImg.setVisibility(View.VISIBLE);
            holder.isNotSeclectedImg.setVisibility(View.GONE);
        } else if (!mMultiSelector.isSelected(position) && mMultiSelector.isSelectable()) {
            holder.selectionHighlight.setVisibility(View.GONE);
            holder.isSeclectedImg.setVisibility(View.GONE);
            holder.isNotSeclectedImg.setVisibility(View.VISIBLE);
        }
        // These listeners sit on shared activity views and are reassigned on every bind. Each
        // assignment does the same thing, so whichever bind ran last is the one in effect.
        closeButton.setOnClickListener(v -> {
            AnalyticsLogger.logEvent(customGligarPicker, "wa_sticker_clear_clicked");
            clearSelections();
        });
        saveButton.setOnClickListener(v -> {
            AnalyticsLogger.logEvent(customGligarPicker, "wa_sticker_save_clicked");
            ArrayList<Uri> URIs = new ArrayList<>();
            // iterating from highest position to 0
            for (int i = recentStickers.size(); i >= 0; i--) {
                if (!mMultiSelector.isSelected(i)) {
                    continue;
                }
                if (ReceivedWaStickers.getInstance(customGligarPicker).needAccessDirectoryPermission()) {
                    File tempStickerDir = new File(customGligarPicker.getCacheDir(), TEMP_STICKERS_DIR);
                    if (!tempStickerDir.exists()) {
                        tempStickerDir.mkdirs();
                    }
                    File sourceFile = new File(recentStickers.get(i).getStickerUri().getPath());
                    File destFile = new File(tempStickerDir, sourceFile.getName());
                    // Only cached copies that actually exist are added. A selected sticker whose
                    // copy failed is left out of the batch without a message.
                    if (destFile.exists()) {
                        URIs.add(Uri.fromFile(destFile));
                    }

                } else {
                    URIs.add(recentStickers.get(i).getStickerUri());
                }
            }
            saveStickerToPack(URIs);
        });
    }

    /**
     * Streams the document's bytes into destinationFile through the content resolver. Callers
     * later check destFile.exists() to reuse this copy.
     */
    private void saveStickerTemp(File destinationFile, Uri uri) {
        try {
            DocumentFile document = DocumentFile.fromSingleUri(customGligarPicker, uri);
            try (InputStream inputStream = customGligarPicker.getContentResolver().openInputStream(document.getUri());
                 FileOutputStream out = new FileOutputStream(destinationFile)) {
                byte[] buffer = new byte[1024];
                int bytesRead;
                // read returns -1 at end of stream, which ends the loop. Each chunk of up to 1024
                // bytes is written out as read.
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    out.write(buffer, 0, bytesRead);
                }
            }
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
        } catch (IOException exception) {
            exception.printStackTrace();
            destinationFile.delete();
        }
    }

    /**
     * Switches the toolbar to selection mode, shows the save, close and count views, and marks the
     * pressed position. It then rebinds every row so each one shows its selected or unselected
     * overlay.
     */
    private void setSelectable(int position) {
        customGligarPicker.findViewById(R.id.pickerToolbar).setVisibility(View.VISIBLE);
        customGligarPicker.findViewById(R.id.toolbarDefault).setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        itemSelectedCount.setVisibility(View.VISIBLE);
        itemSelectedCount.setText(MessageFormat.format(customGligarPicker.getResources().getText(R.string.sticker_selected_count).toString(), mMultiSelector.getSelectedPositions().size()));
        AnalyticsLogger.logEvent(customGligarPicker, "wa_sticker_multiple_stickers_selected");
        mMultiSelector.setSelectable(true);
        mMultiSelector.setSelected(position, true);
        notifyDataSetChanged();
    }

    /**
     * Reverses setSelectable: restores the default toolbar, empties and disables the selector, and
     * rebinds all rows so the overlays disappear.
     */
    private void clearSelections() {
        customGligarPicker.findViewById(R.id.pickerToolbar).setVisibility(View.GONE);
        customGligarPicker.findViewById(R.id.toolbarDefault).setVisibility(View.VISIBLE);
        mMultiSelector.clearSelections();
        mMultiSelector.setSelectable(false);
        notifyDataSetChanged();
        saveButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        itemSelectedCount.setVisibility(View.GONE);
    }

    private void saveStickerToPack(ArrayList<Uri> URIs) {
        // A fresh request replaces the one passed to the constructor. It carries the chosen URIs
        // and the WhatsApp source type into the bottom sheet.
        stickerRequest = new StickerRequest.Builder().build();
        stickerRequest.setFinalStickerUris(URIs);
        stickerRequest.setSourceType(StickerSourceType.STICKER_FROM_WHATSAPP);
        // Both sheet choices run the same conversion with the current isAnimatedSticker. An
        // IOException from the static path shows a toast instead of crashing.
        StickerSaveBottomSheet sheet = new StickerSaveBottomSheet(new StickerSaveBottomSheet.SaveSheetListener() {
            @Override
            public void newPackSelected() {
                stickerRequest.setSelected(isAnimatedSticker);
                try {
                    checkAndConvertToProperWebp(URIs, isAnimatedSticker);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(customGligarPicker, "Sorry, not a valid sticker file", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void existingPackSelected(String name) {
                try {
                    stickerRequest.setSelected(isAnimatedSticker);
                    checkAndConvertToProperWebp(URIs, isAnimatedSticker);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(customGligarPicker, "Sorry, not a valid sticker file", Toast.LENGTH_LONG).show();
                }
            }
        }, isAnimatedSticker, stickerRequest, false);
        sheet.show(((FragmentActivity) customGligarPicker).getSupportFragmentManager(), "save_pack_fragment");

    }

    /**
     * Fills destFileUris with files ready for the maker. Animated input goes through
     * WebpConversionTask in the background and finishes in onPostExecute; static input is handled
     * synchronously on the calling thread.
     */
    private void checkAndConvertToProperWebp(ArrayList<Uri> filePaths, boolean isAnimated) throws IOException {
        ArrayList<Uri> destFileUris = new ArrayList<>();
        stickerProgressBar.setProgress(0);
        if (isAnimated) {
            new WebpConversionTask(customGligarPicker, filePaths, destFileUris) {
                @Override
                protected void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);

                    stickerProgressBar.setProgress(values[0]);
                    loadingAnim.setVisibility(View.VISIBLE);
                    gligarPickerPager.setVisibility(View.GONE);
                    slidingTabs.setVisibility(View.GONE);
                }

                @Override
                protected void onPostExecute(Boolean finished) {
                    super.onPostExecute(finished);
                    // On success the converted URIs are saved and the selection is cleared. On
                    // failure the error is reported to Crashlytics; in both cases the loading view
                    // is then hidden.
                    if (finished) {
                        saveStickerAfterConversion(destFileUris);
                        clearSelections();
                    } else {
                        Toast.makeText(customGligarPicker, "Sorry, not a valid sticker file", Toast.LENGTH_LONG).show();
                        FirebaseCrashlytics.getInstance().recordException(new Throwable("StickerSendingFailed"));
                    }
                    hideLoading();
                }
            }.execute();
        } else {
            // Only static files whose exception settings report a problem are re-encoded and
            // cached under compressed_webps. Files without exceptions are passed through
            // unchanged.
            File cacheDir = new File(customGligarPicker.getCacheDir(), "compressed_webps");
            for (Uri imgUri : filePaths) {
                File imgFile = new File(imgUri.getPath());
                StickerExceptionSettings stickerException = StickerFileUtils.readExceptionSettings(imgFile);
                if (stickerException.hasAnyException()) {
                    byte[] bytes = StickerFileUtils.convertFile(imgFile, stickerException);
                    // A file that can't be converted is skipped with a toast, while the rest of
                    // the batch continues.
                    if (bytes == null) {
                        Toast.makeText(customGligarPicker, "Sorry, some sticker not valid", Toast.LENGTH_LONG).show();
                        continue;
                    }
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    File destFile = new File(cacheDir, imgFile.getName());
                    // Reuses a cached conversion of the same name and refreshes its timestamp so
                    // the cache trimming treats it as recently used.
                    if (destFile.exists()) {
                        destFile.setLastModified(Calendar.getInstance().getTime().getTime());
                        destFileUris.add(Uri.fromFile(destFile));
                    } else {
                        try (OutputStream outputStream = new FileOutputStream(destFile)) {
                            outputStream.write(bytes);
                        } catch (IOException e) {
                            // Removes the partly written file before rethrowing, so the name can't
                            // later be reused as a valid cached conversion.
                            destFile.delete();
                            throw e;
                        }
                        destFileUris.add(Uri.fromFile(destFile));
                    }
                } else {
                    destFileUris.add(Uri.fromFile(imgFile));
                }
            }
            // Runs once per batch, so at most one old cache file is removed per save.
            checkLimitAndDeleteCacheFile(cacheDir, MAX_FILES_IN_COMPRESSED_CACHE);
            // If every file was skipped, nothing is launched and the current selection stays in
            // place.
            if (!destFileUris.isEmpty()) {
                saveStickerAfterConversion(destFileUris);
                clearSelections();
            }
        }
    }

    /**
     * Stores the final URIs on the request and opens StickerMakerActivity with it, then clears the
     * selection. Both branches launch the activity the same way.
     */
    private void saveStickerAfterConversion(ArrayList<Uri> destFileUris) {
        stickerRequest.setFinalStickerUris(destFileUris);
        if (stickerRequest.isNewPack()) {
            StickerMakerActivity.launch(customGligarPicker, stickerRequest);
            clearSelections();
        } else {
            StickerMakerActivity.launch(customGligarPicker, stickerRequest);
            clearSelections();
            AnalyticsLogger.logEventWithVariant(customGligarPicker, "wa_sticker_added_to_pack", stickerRequest.isNewPack() ? "added_to_new_pack" : "added_to_existing_pack");
        }
    }

    /**
     * Tabs are shown again only when there is more than one, which keeps a single-tab picker
     * tabless.
     */
    private void hideLoading() {
        loadingAnim.setVisibility(View.GONE);
        gligarPickerPager.setVisibility(View.VISIBLE);
        if (slidingTabs.getTabCount() > 1) {
            slidingTabs.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return recentStickers.size();
    }

    /**
     * Caches the item views that onBindViewHolder updates for image loading and selection
     * overlays.
     */
    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView stickersView;
        public View selectionHighlight;
        public CardView cardView;
        public ImageView isNotSeclectedImg;
        public ImageView isSeclectedImg;

        public StickerViewHolder(View itemView) {
            super(itemView);
            stickersView = itemView.findViewById(R.id.sticker_view);
            cardView = itemView.findViewById(R.id.view);
            isNotSeclectedImg = itemView.findViewById(R.id.is_not_selected);
            isSeclectedImg = itemView.findViewById(R.id.is_selected);
            selectionHighlight = itemView.findViewById(R.id.sticker_view_highlight);
        }
    }

    /**
     * Returns true as soon as any real pack is static. The NEW_PACK placeholder is skipped by
     * identity comparison, and an empty list yields false.
     */
    public static boolean hasStaticPacks(ArrayList<StickerPack> allStickerPacks) {
        for (StickerPack pack : allStickerPacks) {
            if (pack == StickerPackSpinnerAdapter.NEW_PACK) {
                continue;
            }
            if (!pack.isAnimated()) {
                return true;
            }
        }
        return false;
    }

    /**
     * When the directory holds at least limit files, deletes the one with the oldest modification
     * time. For example, with limit 30 and 30 files, the oldest is removed and 29 remain; with 29
     * files, nothing is deleted.
     */
    public static void checkLimitAndDeleteCacheFile(File directory, int limit) {
        File[] files = directory.listFiles();
        // listFiles returns null when the directory is missing or can't be listed, and that case
        // is treated as under the limit.
        if (files == null || files.length < limit) {
            return;
        }
        List<File> fileList = Arrays.asList(files);
        // Timestamps are read once into a map so the sort compares stable values even if a file is
        // touched meanwhile.
        Map<File, Long> filesModifyMap = new HashMap<>();
        for (File f : files) {
            filesModifyMap.put(f, f.lastModified());
        }
        // Sorts newest first, so the last element is the least recently modified file.
        Collections.sort(fileList, (o1, o2) -> filesModifyMap.get(o2).compareTo(filesModifyMap.get(o1)));
        fileList.get(fileList.size() - 1).delete();
    }
}
