/*
 * Binds a list of pack summaries to a RecyclerView, each row showing up to four preview images, a
 * title, and either the publisher or a premium marker. onCreateViewHolder inflates the layout id
 * given to the constructor into a PackViewHolder. onBindViewHolder hands that holder to bindPack,
 * which reads the StickerPackDetail at that position. Tapping the image area passes the pack's
 * action to HomePageAdapter.handleAction.
 */
package com.example.samplestickerapp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.samplestickerapp.models.StickerPackDetail;
import com.stickify.stickermaker.R;

import java.util.ArrayList;

public class StickerPackListAdapter extends RecyclerView.Adapter {
    private int itemLayoutId;
    /**
     * Raw list, and bindPack casts each element to StickerPackDetail, so any other element type
     * fails with ClassCastException at bind time.
     */
    private ArrayList packs;
    private HomeActivity activity;

    public StickerPackListAdapter(HomeActivity context, ArrayList c, int layoutId){
        this.activity = context;
        this.itemLayoutId = layoutId;
        this.packs = c;
    }

    public class PackViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout imageLayout;
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;
        public ImageView image4;
        public TextView title;
        public TextView author;
        public View premiumLine, premiumText;
        public PackViewHolder(@NonNull View itemView) {
            super(itemView);
            imageLayout = itemView.findViewById(R.id.image_layout);
            image1 = itemView.findViewById(R.id.image1);
            image2 = itemView.findViewById(R.id.image2);
            image3 = itemView.findViewById(R.id.image3);
            image4 = itemView.findViewById(R.id.image4);
            title = itemView.findViewById(R.id.title);
            author = itemView.findViewById(R.id.author);
            premiumLine = itemView.findViewById(R.id.premium_line);
            premiumText = itemView.findViewById(R.id.premium_text);
        }

        /**
         * Maps a zero-based slot to its view: 1, 2 and 3 give image2 to image4, and 0 or any other
         * value falls back to image1.
         */
        public ImageView getImageView(int ind) {
            switch (ind) {
                case 1:
                    return image2;
                case 2:
                    return image3;
                case 3:
                    return image4;
            }
            return image1;
        }
    }

    private void openPack(StickerPackDetail pack, View v) {
        HomePageAdapter.handleAction(pack.action, activity, "stickerpack");
    }

    public void bindPack(PackViewHolder holder, int position) {
        StickerPackDetail pack = (StickerPackDetail) packs.get(position);
        // Caps the slots at four. With two previews, slots 0 and 1 are loaded and slots 2 and 3
        // are cleared below.
        int min = Math.min(pack.previewImages.size(), 4);
        for (int j = 0; j < min; ++j) {
            String imageUrl = String.valueOf(pack.previewImages.get(j));
            ((RequestBuilder) Glide.with(activity).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.getImageView(j));
        }
        // Recycled holders may still show another pack's images, so the unused slots have their
        // pending Glide loads cancelled and their drawables removed.
        for (int j = min; j < 4; ++j) {
            Glide.with(activity).clear(holder.getImageView(j));
            holder.getImageView(j).setImageDrawable(null);
        }
        // Premium rows hide the author line. Both branches set every visibility so that recycled
        // rows don't keep stale state.
        if (pack.isPremium()) {
            holder.premiumText.setVisibility(View.VISIBLE);
            holder.premiumLine.setVisibility(View.VISIBLE);
            holder.author.setVisibility(View.GONE);
        } else {
            holder.premiumText.setVisibility(View.GONE);
            holder.premiumLine.setVisibility(View.GONE);
            holder.author.setVisibility(View.VISIBLE);
        }
        holder.title.setText(pack.name);
        holder.author.setText(pack.publisher);
        holder.imageLayout.setOnClickListener(v -> {
            StickerPackListAdapter.this.openPack(pack, v);
        });
    }

    @NonNull
    @Override
    public PackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(this.itemLayoutId, parent, false);
        return new PackViewHolder(item);
    }

    @Override
    public int getItemCount() {
        return this.packs.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates PackViewHolder instances.
        PackViewHolder heroViweHolder = (PackViewHolder) holder;
        bindPack(heroViweHolder, position);
    }
}
