/*
 * Looks up every view of a store pack row once, when the holder is created, so binding code reads
 * fields instead of searching the row again. The five preview slots are kept in an array and
 * reached by index through getPreviewImage.
 */
package com.example.samplestickerapp;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.stickify.stickermaker.R;

/**
 * One store pack row (sticker_packs_list_item): name, publisher, counts, badges, up to five
 * preview images and the add / share buttons. PackDetailBinder fills it.
 */
public class StickerPackViewHolder extends RecyclerView.ViewHolder {
    public final View itemContainer;
    public final TextView nameText;
    public final TextView publisherText;
    public final TextView stickerCountText;
    public final TextView downloadCountText;
    public final View premiumBadge;
    public final View premiumLabel;
    public final View featuredBadge;
    public final View addedIcon;
    public final Button addButton;
    public final View shareButton;
    public final View downloadProgress;
    /**
     * Always exactly five slots, in pack_preview_1 to pack_preview_5 order.
     */
    private final ImageView[] previewImages;

    public StickerPackViewHolder(View view) {
        super(view);
        itemContainer = view.findViewById(R.id.pack_item_container);
        nameText = view.findViewById(R.id.pack_name);
        publisherText = view.findViewById(R.id.pack_publisher);
        stickerCountText = view.findViewById(R.id.pack_sticker_count);
        downloadCountText = view.findViewById(R.id.pack_download_count);
        premiumBadge = view.findViewById(R.id.pack_premium_badge);
        premiumLabel = view.findViewById(R.id.pack_premium_label);
        featuredBadge = view.findViewById(R.id.pack_featured_badge);
        addedIcon = view.findViewById(R.id.pack_added_icon);
        addButton = view.findViewById(R.id.pack_add_button);
        shareButton = view.findViewById(R.id.pack_share_button);
        downloadProgress = view.findViewById(R.id.pack_download_progress);
        // The array order is the order of the ids, so getPreviewImage(2) returns pack_preview_3.
        previewImages = new ImageView[]{view.findViewById(R.id.pack_preview_1), view.findViewById(R.id.pack_preview_2),
                view.findViewById(R.id.pack_preview_3), view.findViewById(R.id.pack_preview_4),
                view.findViewById(R.id.pack_preview_5)};
    }

    /** index 0 to 4. */
    public ImageView getPreviewImage(int index) {
        // An index outside 0 to 4 throws ArrayIndexOutOfBoundsException, so callers with more than
        // five previews must stop at five.
        return previewImages[index];
    }
}
