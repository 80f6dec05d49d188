/*
 * Backs the sticker grid with a list whose index 0 is always a null entry drawn as the "add" tile,
 * followed by the stickers newest first. View type 0 marks that tile and type 2 a sticker. Sticker
 * taps go to StickerMakerActivity.showStickerOptions, and the add tile reports through
 * StateListener. Deleting removes the file from disk; when only the null entry remains, the whole
 * pack is deleted and the activity closes.
 */
package com.example.samplestickerapp.stickermaker;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.ParcelableFile;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.samplestickerapp.AnalyticsLogger;
import com.stickify.stickermaker.R;

import java.util.ArrayList;

/**
 * Adapter used to show a sticker pack's stickers inside a grid.
 */
public class StickerMakerAdapter extends RecyclerView.Adapter<StickerViewHolder> {
    private LayoutInflater inflater;
    private StickerMakerActivity activity;
    /**
     * Invariant: the first element is null and every other element is a sticker; size 1 means the
     * pack has no stickers left.
     */
    private ArrayList<ParcelableFile> items;
    private StateListener listener;
    private boolean allowDelete;

    StickerMakerAdapter(StickerMakerActivity activity, StateListener listener, boolean allowDelete) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.items = new ArrayList<>();
        // Seeds the add tile so the list is never empty.
        this.items.add(null);
        this.listener = listener;
        this.allowDelete = allowDelete;
    }

    private void onItemClick(StickerViewHolder holder, View view) {
        // Reads the holder's current position at click time, not the one it had when bound, so
        // earlier inserts and removals are accounted for.
        activity.showStickerOptions(holder.getAdapterPosition());
    }

    private void onAddClick(View view) {
        // Reports "not empty" to the listener; the adapter itself adds nothing here.
        listener.onEmptyStateChanged(false);
    }

    private void onDeleteConfirmed(int position, DialogInterface dialog, int which) {
        deleteSticker(position);
    }

    /**
     * Inserts right after the add tile, for example [null, A] becomes [null, B, A], then rebinds
     * the whole grid.
     */
    public void addSticker(ParcelableFile file) {
        items.add(1, file);
        notifyDataSetChanged();
    }

    /**
     * The position must point at a sticker; index 0 holds null and cannot be deleted.
     */
    public void deleteSticker(int position) {
        AnalyticsLogger.logEvent(activity, "personal_sticker_delete");
        ParcelableFile image = items.get(position);
        image.file.delete();
        items.remove(position);
        notifyItemRemoved(position);

        activity.refreshPack(true);

        // Only the add tile is left, so the pack itself is deleted through the activity's request
        // options before closing.
        if (items.size() == 1) {
            StickerMakerActivity.deleteStickerPack(activity, activity.requestOptions.getStickerPackIdentifier());
            activity.finish();
            activity.onBackPressed();
        }

    }

    /**
     * Returns a new list without the null entry; the ParcelableFile objects themselves are shared
     * with the adapter.
     */
    public ArrayList<ParcelableFile> getStickers() {
        ArrayList<ParcelableFile> images = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null) {
                ParcelableFile image = items.get(i);
                images.add(image);
            }
        }
        return images;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null means the add tile (type 0); anything else is a sticker (type 2).
        return items.get(position) == null ? 0 : 2;
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Stickers are loaded from their file URI with disk caching off and get a click handler on the
     * image; the add tile gets a fixed icon, a visible overlay and a click handler on the whole
     * item.
     */
    public void bindItem(final StickerViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 2: {
                String imagePath = String.valueOf(Uri.fromFile(items.get(position).file));
                Glide.with(this.activity)
                        .load(imagePath)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(viewHolder.stickerImage);
                viewHolder.stickerImage.setOnClickListener(view -> onItemClick(viewHolder, view));
                viewHolder.rectOverlay.setVisibility(View.GONE);
                break;
            }
            case 0:
                viewHolder.stickerImage.setImageResource(R.drawable.ic_add_button);
                viewHolder.rectOverlay.setVisibility(View.VISIBLE);
                viewHolder.rootView.setOnClickListener(this::onAddClick);
                break;
        }
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(
                R.layout.stickermaker_item_sticker, parent, false);
        return new StickerViewHolder(itemView);
    }


    /**
     * Deletes the old file before swapping in the new one; the position must hold a sticker, not
     * the null tile.
     */
    public void replaceSticker(int position, ParcelableFile file) {
        // delete old sticker
        items.get(position).file.delete();
        // replace with new one
        items.set(position, file);
        notifyItemChanged(position);
    }

    /**
     * Rebuilds the list with the add tile first, keeping the index 0 invariant.
     */
    public void setStickers(ArrayList<ParcelableFile> files) {
        items.clear();
        items.add(null);
        items.addAll(files);
        notifyDataSetChanged();
    }

    public void showDeleteDialog(int position) {
        ContextThemeWrapper dialogContext = new ContextThemeWrapper(activity, R.style.AlertDialogTheme);
        // A size of 2 means the add tile plus one sticker, so confirming will delete the last
        // sticker and, through deleteSticker, the pack.
        int messageId = items.size() == 2 ? R.string.delete_last_sticker_in_this_pack : R.string.delete_sticker_confirmation;
        AlertDialog dialog = new AlertDialog.Builder(dialogContext)
                .setMessage(messageId)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, (dlg, which) -> onDeleteConfirmed(position, dlg, which))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
    }

    /**
     * Implemented by the host; the adapter only ever calls it with false, from the add tile.
     */
    public interface StateListener {
        void onEmptyStateChanged(boolean isEmpty);
    }
}
