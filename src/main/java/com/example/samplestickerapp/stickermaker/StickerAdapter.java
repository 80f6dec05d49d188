/*
 * Backs a RecyclerView of sticker tiles, in which a null entry in tiles stands for the add button.
 * The constructor seeds one null at index 0, insertTile and addTile grow the list, and getStickers
 * and countStickers skip the nulls. Binding picks view type 0 or 2 from whether the entry is null,
 * and add clicks and confirmed deletions are reported to the StickerAdapterListener.
 */
package com.example.samplestickerapp.stickermaker;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.c.k_2;
import com.bumptech.glide.integration.webp.c.n;
import com.bumptech.glide.load.engine.j_2;
import com.bumptech.glide.load.resource.bitmap.p;
import com.example.samplestickerapp.AnalyticsHelper;
import com.stickify.stickermaker.R;

import d.a.o.d_2;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> {
  private LayoutInflater inflater;
  private StickerMakerActivity activity;
  private ArrayList<StickerTile> tiles;
  private StickerAdapterListener listener;
  private boolean editable;

  public interface StickerAdapterListener {
    void onAddClicked(boolean remake);
    void onStickerDeleted(int position);
  }

  StickerAdapter(StickerMakerActivity activity, StickerAdapterListener listener, boolean editable) {
    this.inflater = LayoutInflater.from(activity);
    this.activity = activity;
    this.tiles = new ArrayList();
    this.tiles.add(null);
    this.listener = listener;
    this.editable = editable;
  }

  public void insertTile(int index, StickerTile tile) {
    // Inserting at the front first appends another null at the end, so [null] becomes [tile, null,
    // null].
    if(index==0) tiles.add(null);
    tiles.add(index, tile);
    notifyDataSetChanged();
  }

  public void addTile(StickerTile tile) {
    tiles.add(tile);
    notifyDataSetChanged();
  }

  public ArrayList<StickerTile> getStickers() {
    ArrayList<StickerTile> out = new ArrayList();

    for(int i=0; i<tiles.size(); i++) {
      if (tiles.get(i) != null) {
        out.add(tiles.get(i));
      }
    }

    return out;
  }

  public int countStickers() {
    int count=0;

    for(int i=0; i<tiles.size(); i++) {
      count += tiles.get(i)!=null ? 1 : 0;
    }

    return count;
  }

  @Override
  public int getItemCount() {
    return tiles.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Type 0 is the add button and 2 a sticker, and onBindViewHolder switches on these two values.
    return tiles.get(position) == null ? 0 : 2;
  }

  @Override
  public void onBindViewHolder(final StickerViewHolder holder, int position) {
    final int viewType = getItemViewType(position);

    switch (viewType) {
      case 0:
        holder.stickerImage.setImageResource(R.drawable.ic_add_button);
        holder.removeButton.setVisibility(View.INVISIBLE);
        holder.rectOverlay.setVisibility(View.VISIBLE);

        // The add tile always reports remake as false.
        holder.rootView.setOnClickListener(view -> listener.onAddClicked(false));

        break;
      case 2:
        final StickerTile tile = tiles.get(position);
        String path = String.valueOf(Uri.fromFile(tile.file));

        // Glide gets the file URI as a string, and the h and W options are applied before the
        // request loads into the image view.
        RequestBuilder request = Glide.with(activity).load(path).h(j_2.b)
            .W(k_2.class, new n(new p()));

        request.into(holder.stickerImage);

        // getAdapterPosition is read at click time, not the bound position, so the index stays
        // right after earlier removals shift the items.
        holder.removeButton.setOnClickListener(view -> confirmDelete(holder.getAdapterPosition()));

        holder.stickerImage.setOnClickListener(view -> {
          // Tapping a sticker opens it only when the adapter was built with editable false.
          if(!editable)
            activity.openSticker(Uri.fromFile(tile.file.getAbsoluteFile()), holder.getAdapterPosition());
        });

        holder.removeButton.setVisibility(View.VISIBLE);
        holder.rectOverlay.setVisibility(View.GONE);
        break;
    }
  }

  @Override
  public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Both view types share one layout, and binding shows or hides the remove button and the
    // overlay.
    View itemView = inflater.inflate(R.layout.stickermaker_item_sticker, parent, false);

    return new StickerViewHolder(itemView);
  }

  public void deleteSticker(int position) {
    AnalyticsHelper.logEvent(activity, "personal_sticker_delete");
    // The file is deleted while the tile is still in the list, and the listener hears of the
    // removal only after the view has been notified.
    this.tiles.get(position).file.delete();
    this.tiles.remove(position);
    notifyItemRemoved(position);
    this.listener.onStickerDeleted(position);
  }

  public void confirmDelete(int position) {
    AlertDialog.Builder builder = new AlertDialog.Builder(
        new d_2(activity, R.style.AlertDialogTheme));

    builder.e(R.string.delete_sticker_confirmation);

    builder.b(true);

    // position is captured when the dialog opens, and deleteSticker runs only on OK, while cancel
    // just dismisses.
    builder.setPositiveButton(android.R.string.ok, (dialog, which) -> deleteSticker(position))
        .setNegativeButton(android.R.string.cancel, null)
        .create().show();
  }

}
