/*
 * Shows sticker thumbnails in a RecyclerView, either from a StickerPack, whose images load through
 * asset URIs built from its identifier, or from a list of image paths. A non-null pack always wins
 * over the paths, and both getItemCount and bindStickerImage follow that same rule. So calling
 * setStickerPack or setImagePaths changes the item count and the images together, though the
 * adapter is not notified here.
 */
package com.example.samplestickerapp;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.stickify.stickermaker.R;

import java.util.ArrayList;

public class StickerImageAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    private final int imageSize;
    private final int placeholderResId;
    private int padding;
    private int maxCount;
    private Context context;
    private ArrayList imagePaths;
    private StickerPack stickerPack;
    private OnStickerClickListener listener;

    StickerImageAdapter(Context context, LayoutInflater inflater, int placeholderResId, int imageSize, int padding, StickerPack stickerPack, OnStickerClickListener listener) {
        this.context = context;
        this.imageSize = imageSize;
        this.padding = padding;
        this.maxCount = 0;
        this.inflater = inflater;
        this.placeholderResId = placeholderResId;
        this.stickerPack = stickerPack;
        this.listener = listener;
    }


    /**
     * Uses the holder's adapter position rather than the position argument. The placeholder is set
     * first, so an image from an earlier bind never stays behind. A pack item's tap reports the
     * pack and that index to the listener.
     */
    public void bindStickerImage(StickerImageViewHolder holder, int position) {

        int pos = holder.getAdapterPosition();
        holder.image.setImageResource(placeholderResId);
        if (stickerPack != null) {
            Uri stickerAssetUri = StickerAssetUri.buildStickerAssetUri(stickerPack.identifier, stickerPack.getRealStickers().get(pos).getImageFileName());
            String path = String.valueOf(stickerAssetUri);
            holder.image.setOnClickListener(view -> {
                listener.onStickerClick(stickerPack, pos);
            });
            Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);

        } else if (imagePaths != null) {

            // only the first four slots show a path or the add icon
            if (pos < 4) {
                // For example, a null entry at index 2 shows the add icon as the view's
                // background, while a path at index 0 loads with loading_bg as its placeholder.
                if (imagePaths.get(pos) == null) {
                    holder.image.setBackground(AppCompatResources.getDrawable(context, R.drawable.add_icon));
                } else {
                    Glide.with(context).load((String) imagePaths.get(pos)).placeholder(R.drawable.loading_bg).into(holder.image);
                }
            } else {
                Glide.with(context).load(R.drawable.sticker_loading).into(holder.image);
            }
        }


    }

    @Override
    public StickerImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sticker_image, parent, false);
        StickerImageViewHolder holder = new StickerImageViewHolder(view);
        ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
        // Every item is a square of imageSize with equal padding on all four sides.
        layoutParams.width = layoutParams.height = imageSize;
        holder.image.setLayoutParams(layoutParams);
        holder.image.setPadding(padding, padding, padding, padding);
        return holder;
    }

    public void setImagePaths(ArrayList imagePaths) {
        this.imagePaths = imagePaths;
    }

    public void setStickerPack(StickerPack stickerPack) {
        this.stickerPack = stickerPack;
    }

    @Override
    public int getItemCount() {
        // maxCount is set to 0 in the constructor and changed nowhere else in this class, so the
        // cap stays off. For example, 12 paths give 12 items.
        int superCount = 0;
        if (stickerPack != null) {
            superCount = stickerPack.getRealStickers().size();
        } else if (imagePaths != null) {
            superCount = imagePaths.size();
        }

        return maxCount > 0 ? Math.min(superCount, maxCount) : superCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView never reuses a view made for one
        // position at another.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindStickerImage((StickerImageViewHolder) holder, position);
    }

    public interface OnStickerClickListener {
        void onStickerClick(StickerPack stickerPackUri, int index);
    }
}
