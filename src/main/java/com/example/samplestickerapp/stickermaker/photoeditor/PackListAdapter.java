/*
 * Adapter for the pack picker: each row shows a sticker pack's name, tray icon and visible sticker
 * count, and is greyed out when the pack cannot take the stickers being added. onBindViewHolder
 * fills the row, asks validatePack for a refusal message and sets the tap action. With a message,
 * the tap shows a toast. Otherwise selectPack closes the sheet through DismissListener and reports
 * the pack identifier through the SelectListener.
 */
package com.example.samplestickerapp.stickermaker.photoeditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.samplestickerapp.StickerFileUtils;
import com.example.samplestickerapp.StickerPack;
import com.stickify.stickermaker.R;

import java.util.ArrayList;

public class PackListAdapter extends RecyclerView.Adapter {

    private ArrayList<StickerPack> packs;
    Context context;
    private PackListSheet.SelectListener selectListener;
    private DismissListener dismissListener;
    /**
     * Number of stickers being added, counted together with each pack's visible stickers against
     * the limit of 30.
     */
    private int stickerCount = 0;
    /**
     * Whether the stickers being added are animated. A pack is refused when its animated flag
     * differs from this.
     */
    boolean animated;

    public PackListAdapter(ArrayList<StickerPack> packs, Context context, PackListSheet.SelectListener listener, DismissListener dismissListener, int stickerCount, boolean animated) {
        this.packs = packs;
        this.context = context;
        this.selectListener = listener;
        this.dismissListener = dismissListener;
        this.stickerCount = stickerCount;
        this.animated = animated;
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    /**
     * Returns null when the pack can be selected, or else the toast text explaining why not, and
     * greys out or restores the row to match. A type mismatch is checked first, so a mismatched
     * row shows the mismatch message even when it is also full. Example: a stickerCount of 5 plus
     * 26 visible stickers gives 31, which is over 30 and refused, while 25 visible gives 30 and is
     * allowed.
     */
    private String validatePack(PackViewHolder holder, StickerPack pack) {
        String toastMessage = null;
        final int newStickerCount = pack.getVisibleStickers().size();
        boolean animatedUnsupported = false;
        boolean staticUnsupported = false;

        if (animated && !pack.isAnimated()) {
            toastMessage = context.getResources().getString(R.string.bottom_sheet_toast_when_try_to_add_animated_to_static_pack);
            animatedUnsupported = true;
        } else if (!animated && pack.isAnimated()) {
            toastMessage = context.getResources().getString(R.string.bottom_sheet_toast_when_try_to_add_static_to_animated_pack);
            staticUnsupported = true;
        }

        if (staticUnsupported || animatedUnsupported) {
            disableRow(holder);
        } else if (stickerCount + newStickerCount > 30) {
            toastMessage = context.getResources().getString(R.string.pack_limit_reached);
            disableRow(holder);
        } else {
            // Restoring the colors is needed because a recycled holder may still carry a previous
            // row's disabled look.
            enableRow(holder);
        }

        return toastMessage;
    }

    private void disableRow(PackViewHolder holder) {
        holder.title.setTextColor(context.getResources().getColor(R.color.disabled_button));
        holder.sizeLabel.setTextColor(context.getResources().getColor(R.color.disabled_button));
        holder.icon.setColorFilter(context.getResources().getColor(R.color.disabled_tray));
    }

    private void enableRow(PackViewHolder holder) {
        holder.title.setTextColor(context.getResources().getColor(android.R.color.black));
        holder.sizeLabel.setTextColor(context.getResources().getColor(android.R.color.black));
        holder.icon.clearColorFilter();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PackViewHolder holder = (PackViewHolder) viewHolder;
        // The click lambda captures this pack and this message, so each rebind replaces them
        // together with the listener.
        final StickerPack pack = packs.get(viewHolder.getAdapterPosition());
        final int visibleStickerCount = pack.getVisibleStickers().size();
        final String sticketQuantityString = context.getResources().getQuantityString(R.plurals.number_of_stickers, visibleStickerCount, visibleStickerCount);

        holder.title.setText(pack.getName());
        holder.icon.setImageURI(StickerFileUtils.getStickerAssetUri(pack.getIdentifier(), pack.getTrayIcon()));
        holder.sizeLabel.setText(sticketQuantityString);

        String toastMessage = validatePack(holder, pack);

        holder.root.setOnClickListener(v -> {
            if (toastMessage != null) {
                Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
            } else {
                selectPack(pack);
            }
        });
    }

    /**
     * Closes the sheet before reporting the selection. Neither listener is checked for null, so
     * both must be set.
     */
    public void selectPack(StickerPack pack) {
        dismissListener.onDismiss();
        selectListener.onPackSelected(pack.getIdentifier());
    }

    @Override
    public PackViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemLayout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bottom_sheet_pack_list_item, viewGroup, false);
        return new PackViewHolder(itemLayout);
    }


    public class PackViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView sizeLabel;
        ImageView icon;
        public View root;

        private PackViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            this.title = itemView.findViewById(R.id.sticker_pack_title);
            this.sizeLabel = itemView.findViewById(R.id.sticker_pack_size);
            this.icon = itemView.findViewById(R.id.pack_tray_icon);
        }
    }

    public interface DismissListener {
        void onDismiss();
    }
}
