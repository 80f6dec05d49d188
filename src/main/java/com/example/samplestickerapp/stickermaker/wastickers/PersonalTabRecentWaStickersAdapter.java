/*
 * Fills the personal tab's row of recent received stickers. The adapter draws from the list the
 * caller passes in and loads each thumbnail with Glide. Every item's tap calls the same
 * onAddStickersClicked callback whatever its position, so the row only serves as an entry point.
 * updateStickers replaces the list's contents in place and does not notify the adapter, so the
 * caller must call a notify method afterwards for the row to redraw.
 */
package com.example.samplestickerapp.stickermaker.wastickers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.samplestickerapp.OnCompleteListener;
import com.example.samplestickerapp.Sticker;
import com.stickify.stickermaker.R;

import java.util.ArrayList;

/**
 * The personal tab's preview row of received WhatsApp stickers; a tap on one opens the full
 * "From WhatsApp Chats" page.
 */
public class PersonalTabRecentWaStickersAdapter
    extends RecyclerView.Adapter<PersonalTabRecentWaStickersAdapter.PreviewHolder> {
  /**
   * This is the caller's own list, not a copy, so updateStickers also changes the caller's list.
   */
  private final ArrayList<Sticker> stickers;
  private final Activity activity;
  private final OnCompleteListener onAddStickersClicked;

  public PersonalTabRecentWaStickersAdapter(ArrayList<Sticker> stickers, Activity activity,
      OnCompleteListener onAddStickersClicked) {
    this.stickers = stickers;
    this.activity = activity;
    this.onAddStickersClicked = onAddStickersClicked;
  }

  public void updateStickers(ArrayList<Sticker> newStickers) {
    // Clearing first makes the row show exactly newStickers, with no leftover items.
    stickers.clear();
    stickers.addAll(newStickers);
  }

  @NonNull @Override
  public PreviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new PreviewHolder(LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_recent_wastickers, parent, false));
  }

  @Override public void onBindViewHolder(@NonNull PreviewHolder holder, int position) {
    Glide.with(activity).load(stickers.get(position).getStickerUri()).into(holder.image);
    // The position is not passed on; every preview leads to the same page.
    holder.image.setOnClickListener(v -> onAddStickersClicked.onComplete());
  }

  @Override public int getItemCount() {
    return stickers.size();
  }

  /**
   * Looks up the image view once per holder, not on every bind.
   */
  static class PreviewHolder extends RecyclerView.ViewHolder {
    final ImageView image;

    PreviewHolder(View itemView) {
      super(itemView);
      image = itemView.findViewById(R.id.sticker_view);
    }
  }
}
