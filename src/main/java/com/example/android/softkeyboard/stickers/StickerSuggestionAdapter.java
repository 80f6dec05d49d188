/*
 * Shows the stickers of one StickerCategory and loads each image from its address with Glide. The
 * item count and each bound sticker come from category.getStickers() at call time, so that list
 * should change only together with a notify call. A tap reports the sticker and its category to
 * the listener given to setListener.
 */
package com.example.android.softkeyboard.stickers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.android.softkeyboard.stickers.suggestions.StickerSelectListener;
import com.stickify.stickermaker.R;

/** A row of a category's stickers; a tap selects one. */
public class StickerSuggestionAdapter extends RecyclerView.Adapter<StickerSuggestionAdapter.Holder> {

    private final Context context;
    private final StickerCategory category;
    /**
     * May stay null. The click handler reads it at tap time, so a listener set after binding still
     * receives taps.
     */
    private StickerSelectListener listener;

    public StickerSuggestionAdapter(Context context, StickerCategory category) {
        this.context = context;
        this.category = category;
    }

    public void setListener(StickerSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.kb_sticker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Sticker sticker = category.getStickers().get(position);
        // into() on a recycled ImageView replaces that view's earlier Glide request, so a late
        // image from a previous binding does not appear here.
        Glide.with(context).load(sticker.getImage()).into(holder.image);
        holder.image.setOnClickListener(v -> {
            // The file argument is always null from this adapter. A tap made while no listener is
            // set does nothing.
            if (listener != null) listener.onSelect(sticker, category, null);
        });
    }

    @Override
    public int getItemCount() {
        return category.getStickers().size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.kb_sticker_image);
        }
    }
}
