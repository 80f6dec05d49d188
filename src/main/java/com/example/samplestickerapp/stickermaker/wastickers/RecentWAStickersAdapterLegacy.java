/*
 * Shows a grid of recently received WhatsApp stickers inside the picker activity and turns one
 * tapped sticker, or several selected ones, into a sticker request that opens
 * StickerMakerActivity. A plain tap outside selection mode saves that one sticker at once, while a
 * long press starts multi-select and the shared save button later gathers every selected file.
 * Saving runs through saveStickerToPack, then checkAndConvertToProperWebp, then
 * saveStickerAfterConversion, which launches the editor and finishes the picker. The toolbar and
 * loading views are borrowed from the picker in onCreateViewHolder, so binding and every listener
 * rely on that having run first. isAnimatedSticker is shared state, set by the latest tap or long
 * press and read by all later checks and saves.
 */
package com.example.samplestickerapp.stickermaker.wastickers;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.samplestickerapp.AnalyticsLogger;
import com.example.samplestickerapp.NavigationUtils;
import com.example.samplestickerapp.Sticker;
import com.example.samplestickerapp.StickerExceptionSettings;
import com.example.samplestickerapp.StickerPack;
import com.example.samplestickerapp.StickerPackLoader;
import com.example.samplestickerapp.StickerPackSpinnerAdapter;
import com.example.samplestickerapp.StickerRequest;
import com.example.samplestickerapp.helpers.StickerFileUtils;
import com.example.samplestickerapp.models.ModalSelector;
import com.example.samplestickerapp.stickermaker.StickerMakerActivity;
import com.example.samplestickerapp.stickermaker.photoeditor.StickerSaveBottomSheet;
import com.example.samplestickerapp.stickermaker.picker.CustomGligarPicker;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.stickify.stickermaker.R;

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

public class RecentWAStickersAdapterLegacy extends RecyclerView.Adapter<RecentWAStickersAdapterLegacy.StickerViewHolder> {
    /**
     * Upper bound handed to checkLimitAndDeleteCacheFile for the "compressed_webps" cache; each
     * trim removes at most one file, so the cache only drifts back toward this size.
     */
    public static final int MAX_FILES_IN_COMPRESSED_CACHE = 30;
    /**
     * Positions in this list are the positions mMultiSelector records, and updateStickers refills
     * it in place so the same list object stays bound.
     */
    public ArrayList<Sticker> recentStickers;
    private CustomGligarPicker customGligarPicker;
    /**
     * Holds selection mode and the selected adapter positions; clearSelections is the single place
     * that turns the mode off.
     */
    private ModalSelector mMultiSelector = new ModalSelector();
    private TextView saveButton;
    private TextView itemSelectedCount;
    /**
     * Cache subfolder that receives copies of stickers when directory access is needed; each copy
     * is named after the last segment of the sticker URI path, so stickers with the same name
     * share one copy.
     */
    public static String TEMP_STICKERS_DIR = "temp_selected_webps";
    private TextView titleBarTitile;
    private ImageView closeButton, backButton;
    /**
     * Updated from the file that was last tapped or long-pressed; the mixed-kind check in
     * selection mode and the pack-kind checks in saveStickerToPack compare against it.
     */
    private boolean isAnimatedSticker = false;
    private RelativeLayout loadingAnim;
    private final StickerRequest stickerRequest;
    private ViewPager gligarPickerPager;
    private TabLayout slidingTabs;
    private ArrayList<StickerPack> stickerPackList;
    private ProgressBar stickerProgressBar;

    /**
     * The list is stored by reference without copying, so the clear in updateStickers also empties
     * the caller's list.
     */
    public RecentWAStickersAdapterLegacy(ArrayList<Sticker> recentStickers, StickerRequest stickerRequest, CustomGligarPicker customGligarPicker) {
        this.recentStickers = recentStickers;
        this.customGligarPicker = customGligarPicker;
        this.stickerRequest = stickerRequest;
    }

    /**
     * Animated stickers go to a background WebpConversionTask that reports progress and finishes
     * asynchronously; static stickers are processed right here on the calling thread. A static
     * file with no exceptions is used as it is, while one with exceptions gets its rewritten bytes
     * stored under the same name in "compressed_webps". IOException from writing a cache file
     * escapes to the caller.
     */
    private void checkAndConvertToProperWebp(ArrayList<Uri> tempImageUris, boolean isAnimatedSticker) throws IOException {
        ArrayList<Uri> cachedUris = new ArrayList<>();
        // Resets the bar so a second conversion does not begin from the last run's value.
        stickerProgressBar.setProgress(0);
        if (isAnimatedSticker) {
            // The same cachedUris list given to the task is what onPostExecute later hands to
            // saveStickerAfterConversion.
            new com.example.samplestickerapp.helpers.WebpConversionTask(customGligarPicker, tempImageUris, cachedUris) {
                @Override
                protected void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);
                    // values[0] is the progress value; each update also switches to the loading
                    // view, hiding the pager and tabs.
                    stickerProgressBar.setProgress(values[0]);
                    loadingAnim.setVisibility(View.VISIBLE);
                    gligarPickerPager.setVisibility(View.GONE);
                    slidingTabs.setVisibility(View.GONE);
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    super.onPostExecute(success);
                    // Success leads to navigation; failure shows a toast and records a Crashlytics
                    // exception. hideLoading runs in both cases.
                    if (success) {
                        saveStickerAfterConversion(cachedUris);
                        clearSelections();
                    } else {
                        Toast.makeText(customGligarPicker, "Sorry, not a valid sticker file", Toast.LENGTH_LONG).show();
                        FirebaseCrashlytics.getInstance().recordException(new Throwable("StickerSendingFailed"));
                    }
                    hideLoading();
                }
            }.execute();
        } else {
            // Static conversions are cached here so picking the same sticker again reuses the
            // stored file.
            File cacheFilePath = new File(customGligarPicker.getCacheDir(), "compressed_webps");
            for (Uri webpUri : tempImageUris) {
                File webpFile = new File(webpUri.getPath());
                StickerExceptionSettings exceptionSettings = StickerFileUtils.getStickerExceptions(webpFile);
                if (exceptionSettings.hasAnyException()) {
                    byte[] stickerBytes = StickerFileUtils.getStickerBytes(webpFile, exceptionSettings);
                    // A null result skips only this sticker and the loop carries on; if every
                    // sticker is skipped, cachedUris stays empty and nothing is saved.
                    if (stickerBytes == null) {
                        Toast.makeText(customGligarPicker, "Sorry, some sticker not valid", Toast.LENGTH_LONG).show();
                        continue;
                    }
                    if (!cacheFilePath.exists()) {
                        cacheFilePath.mkdirs();
                    }
                    File f = new File(cacheFilePath, webpFile.getName());
                    // The cached copy is reused, and its timestamp is refreshed so that the trim
                    // treats it as recently used and does not delete it first.
                    if (f.exists()) {
                        f.setLastModified(Calendar.getInstance().getTime().getTime());
                        cachedUris.add(Uri.fromFile(f));
                    } else {
                        try (OutputStream stream = new FileOutputStream(f)) {
                            stream.write(stickerBytes);
                        } catch (IOException e) {
                            // Deletes the partial file before rethrowing; otherwise the next
                            // attempt would find it through f.exists() and reuse truncated bytes.
                            f.delete();
                            throw e;
                        }
                        cachedUris.add(Uri.fromFile(f));
                    }
                } else {
                    // Files without exceptions are never copied, so they do not count toward the
                    // cache limit.
                    cachedUris.add(Uri.fromFile(webpFile));
                }
            }
            // Trimming runs after the loop, even when nothing new was written.
            checkLimitAndDeleteCacheFile(cacheFilePath, MAX_FILES_IN_COMPRESSED_CACHE);
            // With an empty list there is no navigation, and the selection stays as it is.
            if (!cachedUris.isEmpty()) {
                saveStickerAfterConversion(cachedUris);
                clearSelections();
            }
        }

    }

    // Once the cache holds maxFiles or more files, deletes the least recently modified one.
    public static void checkLimitAndDeleteCacheFile(File file, int maxFiles) {
        // listFiles returns null when the path is not a readable directory, which the null check
        // turns into a no-op. For example, with maxFiles 30, 30 files means one file is deleted
        // and 29 remain, while 29 files means nothing is deleted.
        File[] cachedFiles = file.listFiles();
        if (cachedFiles != null && cachedFiles.length >= maxFiles) {
            // Arrays.asList is a fixed-size view over the array, which still allows an in-place
            // sort.
            List<File> list = Arrays.asList(cachedFiles);
            // Each timestamp is read once up front, so the comparator sees stable values for the
            // whole sort.
            Map<File, Long> fileModified = new HashMap<>();
            for (File file1 : cachedFiles) {
                fileModified.put(file1, file1.lastModified());
            }
            // Comparing b to a orders newest first, so the last element is the oldest. For
            // example, times 100, 300 and 200 sort to 300, 200, 100, and the file at 100 is
            // deleted.
            Collections.sort(list, (a, b) -> fileModified.get(b).compareTo(fileModified.get(a)));
            File lastOne = list.get(list.size() - 1);
            lastOne.delete();
        }
    }

    /**
     * Leaves selection mode and rebinds every row so their selection marks are hidden, then swaps
     * the selection toolbar back to the back button and title.
     */
    private void clearSelections() {
        mMultiSelector.clearSelections();
        mMultiSelector.setSelectable(false);
        notifyDataSetChanged();
        saveButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        itemSelectedCount.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        // The picker may not supply a title view, so it is only touched when present.
        if (titleBarTitile != null)
            titleBarTitile.setVisibility(View.VISIBLE);
    }

    /**
     * The tabs are shown again only when there is more than one, so a single tab stays hidden
     * after loading.
     */
    private void hideLoading() {
        loadingAnim.setVisibility(View.GONE);
        gligarPickerPager.setVisibility(View.VISIBLE);
        if (slidingTabs.getTabCount() > 1)
            slidingTabs.setVisibility(View.VISIBLE);
    }

    /**
     * Both branches launch the editor and finish the picker; the branch for an existing pack also
     * logs an analytics event.
     */
    private void saveStickerAfterConversion(ArrayList<Uri> cachedUris) {
        // The URIs must be set before launching because the request object itself is passed to
        // StickerMakerActivity.
        stickerRequest.setFinalStickerUris(cachedUris);
        if (stickerRequest.isNewPack()) {
            StickerMakerActivity.launch(customGligarPicker, stickerRequest);
            clearSelections();
            NavigationUtils.finishWithSuccess(customGligarPicker);
        } else {
            StickerMakerActivity.launch(customGligarPicker, stickerRequest);
            clearSelections();
            AnalyticsLogger.logEventWithVariant(customGligarPicker, "wa_sticker_added_to_pack", !stickerRequest.isNewPack() ? "added_to_existing_pack" : "added_to_new_pack");
            NavigationUtils.finishWithSuccess(customGligarPicker);
        }

    }

    // Copies the content behind stickerUri into stickerFile.
    private void saveStickerTemp(File stickerFile, Uri stickerUri) {

        // Failures are only printed, so the caller gets no signal, and stickerFile is removed so
        // that an incomplete copy is not kept.
        try {
            r0.a_2 uriDocumentFile = r0.a_2.c(customGligarPicker, stickerUri);
            // Try-with-resources closes both streams, even after a failure, before the catch below
            // deletes the file.
            try (InputStream inputStream = customGligarPicker.getContentResolver().openInputStream(uriDocumentFile.d());
                 OutputStream outputStream = new FileOutputStream(stickerFile)) {
                byte[] buffer = new byte[1024];
                int bytesRead;
                // read returns -1 at end of stream, and the loop copies in chunks of up to 1024
                // bytes until then.
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            stickerFile.delete();
        } catch (IOException e) {
            e.printStackTrace();
            stickerFile.delete();
        }
    }

    /**
     * Marks the request as coming from WhatsApp. When the request already names a pack,
     * isSkipCropping stands for an animated pack and any mismatch in kind stops here with a toast.
     * Without a pack, a bottom sheet lets the user choose, and both choices lead to the same
     * conversion. IOException from a direct conversion is only printed.
     */
    private void saveStickerToPack(ArrayList<Uri> URIs) {
        stickerRequest.setFinalStickerUris(URIs);
        stickerRequest.setSourceType(StickerSourceType.STICKER_FROM_WHATSAPP);
        try {
            if (stickerRequest.hasStickerPackIdentifier()) {
                if (stickerRequest.isSkipCropping() && !isAnimatedSticker) {
                    Toast.makeText(customGligarPicker, "Cannot add static sticker to animated sticker pack", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!stickerRequest.isSkipCropping() && isAnimatedSticker) {
                    Toast.makeText(customGligarPicker, "Cannot add animated sticker to static sticker pack", Toast.LENGTH_SHORT).show();
                    return;
                }
                checkAndConvertToProperWebp(URIs, isAnimatedSticker);
            } else {
                // The identifier passed to existingPackSelected is not read here; the request is
                // assumed to already carry whatever the sheet chose.
                StickerSaveBottomSheet bottomSheet = new StickerSaveBottomSheet(new StickerSaveBottomSheet.SaveSheetListener() {
                    @Override
                    public void newPackSelected() {
                        // Tells the request which kind of sticker is being saved before conversion
                        // begins.
                        stickerRequest.setSelected(isAnimatedSticker);
                        try {
                            checkAndConvertToProperWebp(URIs, isAnimatedSticker);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(customGligarPicker, "Sorry, not a valid sticker file", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void existingPackSelected(String identifier) {
                        stickerRequest.setSelected(isAnimatedSticker);
                        try {
                            checkAndConvertToProperWebp(URIs, isAnimatedSticker);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(customGligarPicker, "Sorry, not a valid sticker file", Toast.LENGTH_LONG).show();
                        }
                    }
                }, isAnimatedSticker, stickerRequest, false);
                bottomSheet.show(customGligarPicker.getSupportFragmentManager(), "save_pack_fragment");

            }

        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Enters selection mode with pos as the first selected item. It shows the save, close and
     * count views, hides back and title, and rebinds every row so each shows its selection mark.
     */
    private void setSelectable(final int pos) {

        saveButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        itemSelectedCount.setVisibility(View.VISIBLE);
        // The count is formatted before pos is added to the selection below.
        itemSelectedCount.setText(MessageFormat.format(customGligarPicker.getResources().getText(R.string.sticker_selected_count).toString(), mMultiSelector.getSelectedPositions().size()));
        backButton.setVisibility(View.GONE);
        if (titleBarTitile != null)
            titleBarTitile.setVisibility(View.GONE);
        AnalyticsLogger.logEvent(customGligarPicker, "wa_sticker_multiple_stickers_selected");
        mMultiSelector.setSelectable(true);
        mMultiSelector.setSelected(pos, true);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return recentStickers.size();
    }

    /**
     * Replaces the contents in place and refreshes the grid; only a non-empty list is passed on to
     * ReceivedWaStickers along with the RecyclerView and adapter.
     */
    public void updateStickers(ArrayList<Sticker> stickers, RecyclerView recentWARecyclerView, RecentWAStickersAdapterLegacy recentWAStickersAdapter) {
        recentStickers.clear();
        recentStickers.addAll(stickers);
        notifyDataSetChanged();
        if (!recentStickers.isEmpty())
            ReceivedWaStickers.getInstance(customGligarPicker).setAdapterAndCountLegacy(recentStickers, recentWARecyclerView, recentWAStickersAdapter);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        // The sticker URI is handed to Glide as a string.
        String imageFilePath = String.valueOf(recentStickers.get(position).getStickerUri());
        Glide.with(customGligarPicker)
                .load(imageFilePath)
                .diskCacheStrategy(DiskCacheStrategy.a)
                .into(holder.stickersView);
        stickerPackList = StickerPackLoader.loadPacks(customGligarPicker, StickerPackLoader.PackType.PERSONAL);
        // The listener keeps the position from this bind; that position indexes both
        // recentStickers and the selection.
        holder.stickersView.setOnClickListener(view -> {
            File stickerFile;

            // When directory access is needed, the sticker is copied once into TEMP_STICKERS_DIR
            // and the copy is reused on later taps. If the copy fails, saveStickerTemp deletes it,
            // so the file may still be missing afterward.
            if (ReceivedWaStickers.getInstance(customGligarPicker).needAccessDirectoryPermission()) {
                r0.a_2 uriDocumentFile = r0.a_2.c(customGligarPicker, recentStickers.get(position).getStickerUri());
                if (!uriDocumentFile.b()) {
                    Toast.makeText(customGligarPicker, "This sticker is not found", Toast.LENGTH_SHORT).show();
                    return;
                }
                File tempStickerDir = new File(customGligarPicker.getCacheDir(), TEMP_STICKERS_DIR);
                if (!tempStickerDir.exists())
                    tempStickerDir.mkdirs();

                File originalFile = new File(recentStickers.get(position).getStickerUri().getPath());
                stickerFile = new File(tempStickerDir, originalFile.getName());
                if (!stickerFile.exists()) {
                    saveStickerTemp(stickerFile, recentStickers.get(position).getStickerUri());
                }
            } else {
                stickerFile = new File(recentStickers.get(position).getStickerUri().getPath());
            }

            File finalStickerFile = stickerFile;
            // In selection mode every tap must match the kind recorded by the long press that
            // started the mode, so animated and static stickers never mix.
            if (mMultiSelector.isSelectable()) {
                try {
                    if ((isAnimatedSticker && !StickerFileUtils.isAnimatedFile(finalStickerFile)) || (!isAnimatedSticker && StickerFileUtils.isAnimatedFile(finalStickerFile))) {
                        Toast.makeText(customGligarPicker, "Can't select animated and static stickers together", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Tapping a selected sticker deselects it, and no limit applies.
                if (mMultiSelector.isSelected(position)) {
                    mMultiSelector.tapSelection(position);
                    notifyItemChanged(position);
                } else if (mMultiSelector.getSelectedPositions().size() < 30 && (stickerRequest.getStickerCountInPack() + mMultiSelector.getSelectedPositions().size()) < 30) {
                    if (mMultiSelector.getSelectedPositions().size() < 30 && !mMultiSelector.isSelected(position)) {
                        AnalyticsLogger.logEvent(customGligarPicker, "wa_sticker_multiple_stickers_selected");
                        mMultiSelector.tapSelection(position);
                        saveButton.setVisibility(View.VISIBLE);
                        closeButton.setVisibility(View.VISIBLE);
                        itemSelectedCount.setVisibility(View.VISIBLE);
                        itemSelectedCount.setText(MessageFormat.format(customGligarPicker.getResources().getText(R.string.sticker_selected_count).toString(), mMultiSelector.getSelectedPositions().size()));
                        backButton.setVisibility(View.GONE);
                        if (titleBarTitile != null)
                            titleBarTitile.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(customGligarPicker, R.string.pack_limit_reached, Toast.LENGTH_SHORT).show();
                    notifyDataSetChanged();
                }
                notifyItemChanged(position);
                // Deselecting the last item leaves selection mode entirely.
                if (mMultiSelector.getSelectedPositions().size() == 0) {
                    clearSelections();
                }
                // The count is refreshed after every tap in selection mode, whichever branch ran.
                itemSelectedCount.setText(MessageFormat.format(customGligarPicker.getResources().getText(R.string.sticker_selected_count).toString(), mMultiSelector.getSelectedPositions().size()));
            } else {
                // Outside selection mode a tap saves this single sticker straight away.
                File finalStickerTemp = stickerFile;
                try {
                    // Records the kind so that saveStickerToPack can check it against the target
                    // pack.
                    isAnimatedSticker = StickerFileUtils.isAnimatedFile(finalStickerTemp);
                    AnalyticsLogger.logEvent(customGligarPicker, isAnimatedSticker ? "wa_anim_sticker_clicked" : "wa_sticker_clicked");
                    AnalyticsLogger.logEventWithVariant(customGligarPicker, "image_picker_source_selected", "wa_stickers");
                    ArrayList<Uri> URIs = new ArrayList<>();
                    URIs.add(Uri.fromFile(finalStickerTemp));
                    saveStickerToPack(URIs);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        // Resolves the file the same way as a tap, then checks the sticker against the target
        // pack's kind before starting selection mode. It returns true only when it starts
        // selection mode.
        holder.stickersView.setOnLongClickListener(view -> {
            File stickerFile;

            if (ReceivedWaStickers.getInstance(customGligarPicker).needAccessDirectoryPermission()) {
                r0.a_2 uriDocumentFile = r0.a_2.c(customGligarPicker, recentStickers.get(position).getStickerUri());
                if (!uriDocumentFile.b()) {
                    Toast.makeText(customGligarPicker, "This sticker is not found", Toast.LENGTH_SHORT).show();
                    return false;
                }
                File tempStickerDir = new File(customGligarPicker.getCacheDir(), TEMP_STICKERS_DIR);
                if (!tempStickerDir.exists())
                    tempStickerDir.mkdirs();

                File originalFile = new File(recentStickers.get(position).getStickerUri().getPath());
                stickerFile = new File(tempStickerDir, originalFile.getName());
                if (!stickerFile.exists()) {
                    saveStickerTemp(stickerFile, recentStickers.get(position).getStickerUri());
                }
            } else {
                stickerFile = new File(recentStickers.get(position).getStickerUri().getPath());
            }

            File finalStickerFile = stickerFile;
            try {
                // isAnimatedSticker is overwritten here even when selection mode is already on,
                // which changes the kind that later taps are checked against.
                isAnimatedSticker = StickerFileUtils.isAnimatedFile(finalStickerFile);
                if (stickerRequest.hasStickerPackIdentifier()) {
                    if (stickerRequest.isSkipCropping() && !isAnimatedSticker) {
                        Toast.makeText(customGligarPicker, "Cannot add static sticker to animated sticker pack", Toast.LENGTH_SHORT).show();
                        return false;
                    } else if (!stickerRequest.isSkipCropping() && isAnimatedSticker) {
                        Toast.makeText(customGligarPicker, "Cannot add animated sticker to static sticker pack", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
                if (!mMultiSelector.isSelectable()) {
                    setSelectable(position);
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        });

        // Held views are reused, so every visual state must set all three mark views. Outside
        // selection mode all marks are hidden, a selected item shows highlight and check, and an
        // unselected item in the mode shows the empty mark.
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
        // The close and save buttons belong to the picker and are shared, so every bind assigns
        // them again, each time with the same behavior.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent(customGligarPicker, "wa_sticker_clear_clicked");
                clearSelections();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsLogger.logEvent(customGligarPicker, "wa_sticker_save_clicked");
                ArrayList<Uri> URIs = new ArrayList<>();
                // Walks positions downward, so the URIs come out in reverse order of position.
                for (int i = recentStickers.size(); i >= 0; i--) {
                    if (mMultiSelector.isSelected(i)) {
                        // With directory access needed, only copies already made by earlier taps
                        // are used, and a selected sticker whose copy is missing is left out.
                        if (ReceivedWaStickers.getInstance(customGligarPicker).needAccessDirectoryPermission()) {
                            File tempStickerDir = new File(customGligarPicker.getCacheDir(), TEMP_STICKERS_DIR);
                            if (!tempStickerDir.exists())
                                tempStickerDir.mkdirs();
                            File originalFile = new File(recentStickers.get(i).getStickerUri().getPath());
                            File stickerFile = new File(tempStickerDir, originalFile.getName());
                            if (stickerFile.exists())
                                URIs.add(Uri.fromFile(stickerFile));
                        } else
                            URIs.add(recentStickers.get(i).getStickerUri());
                    }
                }

                // The save goes through the same path as a single tap, using the isAnimatedSticker
                // set by the latest tap or long press.
                saveStickerToPack(URIs);
            }
        });
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Grabs the picker's shared toolbar, loading and progress views on each creation; bind
        // listeners, clearSelections and hideLoading all use these fields, so they need this to
        // have run first.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_wastickers, parent, false);
        saveButton = customGligarPicker.saveButton;
        closeButton = customGligarPicker.cancelButton;
        backButton = customGligarPicker.backButton;
        itemSelectedCount = customGligarPicker.itemCountTv;
        loadingAnim = customGligarPicker.loadingAnim;
        gligarPickerPager = customGligarPicker.viewPager;
        slidingTabs = customGligarPicker.tabLayout;
        stickerProgressBar = customGligarPicker.stickerProgressBar;
        titleBarTitile = customGligarPicker.titleView;
        return new StickerViewHolder(view);
    }

    /**
     * Holds the sticker image plus the highlight and the two selection mark views that
     * onBindViewHolder toggles.
     */
    public static class StickerViewHolder extends RecyclerView.ViewHolder {

        public ImageView isNotSeclectedImg, isSeclectedImg;
        public ImageView stickersView;
        public View selectionHighlight;
        public CardView cardView;


        public StickerViewHolder(View v) {
            super(v);
            stickersView = v.findViewById(R.id.sticker_view);
            cardView = v.findViewById(R.id.view);
            isNotSeclectedImg = v.findViewById(R.id.is_not_selected);
            isSeclectedImg = v.findViewById(R.id.is_selected);
            selectionHighlight = v.findViewById(R.id.sticker_view_highlight);
        }
    }

}
