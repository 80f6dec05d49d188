/*
 * Lists personal packs in a RecyclerView, each row showing the pack's name and its tray icon read
 * through the content provider. Tapping a row builds a StickerRequest that targets that pack and
 * carries the shared image as its final sticker. It then opens the sticker maker with that request
 * and closes the hosting activity. The image uri and the row layout are fixed at construction.
 */
package com.example.samplestickerapp;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.samplestickerapp.stickermaker.StickerMakerActivity;
import com.stickify.stickermaker.R;

import java.util.ArrayList;

import source.StickerSourceType;

/**
 * The personal packs a shared image can go into: a tap adds the image to that pack in the pack
 * editor.
 */
public class PersonalPacksAdapter extends RecyclerView.Adapter<PersonalPacksAdapter.PackViewHolder> {
  private final Activity activity;
  private final ArrayList<StickerPack> packs;
  private final int layoutRes;
  /**
   * The one shared image that every tap hands on, whichever pack is chosen.
   */
  private final Uri imageUri;

  public PersonalPacksAdapter(Activity activity, ArrayList<StickerPack> packs, int layoutRes,
      Uri imageUri) {
    this.activity = activity;
    this.packs = packs;
    this.layoutRes = layoutRes;
    this.imageUri = imageUri;
  }

  @NonNull @Override
  public PackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new PackViewHolder(
        LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
  }

  @Override public void onBindViewHolder(@NonNull PackViewHolder holder, int position) {
    StickerPack pack = packs.get(position);
    holder.name.setText(pack.getName());
    holder.trayIcon.setImageURI(
        StickerAssetUri.buildStickerAssetUri(pack.getIdentifier(), pack.getTrayImageFile()));
    // The listener captures this position's pack, so when a recycled holder is rebound it is
    // replaced by the new row's pack.
    holder.itemView.setOnClickListener(v -> addToPack(pack));
  }

  private void addToPack(StickerPack pack) {
    // Animated-only follows the chosen pack, so an animated pack asks for animated stickers only.
    StickerRequest request = new StickerRequest.Builder()
        .setStickerPackIdentifier(pack.getIdentifier())
        .setAnimatedStickersOnly(pack.isAnimated())
        .setSourceType(StickerSourceType.SHARED_IMAGE)
        .build();
    // These two values are set on the built request, not through the builder; false means the
    // image goes into this existing pack.
    request.setNewPack(false);
    request.setFinalStickerUri(imageUri);
    StickerMakerActivity.launch(activity, request);
    // Finishing takes this activity off the back stack, so leaving the maker does not return to
    // the pack picker.
    activity.finish();
  }

  @Override public int getItemCount() {
    // A null list counts as empty.
    return packs == null ? 0 : packs.size();
  }

  static class PackViewHolder extends RecyclerView.ViewHolder {
    final TextView name;
    final ImageView trayIcon;

    PackViewHolder(View itemView) {
      super(itemView);
      name = itemView.findViewById(R.id.tvStickerPackName);
      trayIcon = itemView.findViewById(R.id.pack_tray_icon);
    }
  }
}
