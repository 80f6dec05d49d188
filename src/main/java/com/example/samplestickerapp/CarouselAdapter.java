/*
 * The carousel adapter binds each HomePageUIModel.Banner in three steps. It sets an optional
 * background colour, loads the image with Glide, and attaches a click that passes item.action to
 * HomePageAdapter.handleAction with the source "carousel". The caller supplies the item layout and
 * the list, and the adapter holds that list directly.
 */
package com.example.samplestickerapp;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.samplestickerapp.models.HomePageUIModel;
import com.stickify.stickermaker.R;

import java.util.ArrayList;

/**
 * The home feed's carousel: one image per item; a tap runs the item's action.
 */
public class CarouselAdapter extends RecyclerView.Adapter<CarouselAdapter.ItemViewHolder> {
    private final HomeActivity activity;
    private final ArrayList<HomePageUIModel.Banner> items;
    /**
     * The inflated layout must contain a view with id carousel_image, or image is null and binding
     * fails.
     */
    private final int itemLayoutId;

    public CarouselAdapter(HomeActivity activity, ArrayList<HomePageUIModel.Banner> items, int itemLayoutId) {
        this.activity = activity;
        this.items = items;
        this.itemLayoutId = itemLayoutId;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ItemViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.carousel_image);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false));
    }

    /**
     * A malformed colour leaves the background as it was.
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        HomePageUIModel.Banner item = items.get(position);
        try {
            // A null colour skips the call. Color.parseColor throws IllegalArgumentException for
            // text it cannot read. In both cases a recycled view keeps the background of the item
            // it showed before.
            if (item.colour != null) {
                holder.image.setBackgroundColor(Color.parseColor(item.colour));
            }
        } catch (IllegalArgumentException ignored) {
        }
        // loading_bg is shown until the image arrives. The request is tied to the activity's
        // lifecycle.
        Glide.with(activity).load(item.image).placeholder(R.drawable.loading_bg).into(holder.image);
        holder.image.setOnClickListener(v -> HomePageAdapter.handleAction(item.action, activity, "carousel"));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
