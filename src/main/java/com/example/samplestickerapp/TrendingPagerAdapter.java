/*
 * Pages the trending categories, with one TrendingCategoryFragment per category showing its
 * stickers in a three-column grid through TrendingStickersAdapter. Tapping a sticker shows a
 * full-screen progress dialog and downloads the file to its cache location unless it is already
 * cached. It then opens a save sheet whose choices log the event and launch the sticker maker. The
 * favourite icon on each cell flips a stored flag and calls the shared RetryCallback so the owner
 * can refresh. Category fragments read that callback from a static field set by newInstance.
 */
package com.example.samplestickerapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.samplestickerapp.TrendingFragment.StickerCategory;
import com.example.samplestickerapp.TrendingFragment.TrendingSticker;
import com.example.samplestickerapp.helpers.FavouritePrefs;
import com.example.samplestickerapp.stickermaker.StickerMakerActivity;
import com.example.samplestickerapp.stickermaker.photoeditor.StickerSaveBottomSheet;
import com.stickify.stickermaker.R;

import com.downloader.PRDownloader;

import x3.ErrorAndLoadingViews;

import source.StickerSourceType;

import java.io.File;
import java.util.ArrayList;

public class TrendingPagerAdapter extends FragmentStatePagerAdapter {


    /**
     * Kept by reference; getCount and getItem read it directly, so changes must be followed by
     * notifyDataSetChanged.
     */
    private final ArrayList<StickerCategory> categories;
    TrendingFragment.RetryCallback refreshListener;


    /**
     * Raw RecyclerView.Adapter whose holders are always TrendingStickerViewHolder, which
     * onBindViewHolder relies on when casting.
     */
    public static class TrendingStickersAdapter extends RecyclerView.Adapter {


        StickerCategory category;
        Activity activity;
        TrendingFragment.RetryCallback sharedListener;

        public TrendingStickersAdapter(StickerCategory cat, Activity activity, TrendingFragment.RetryCallback sharedListener) {
            category = cat;
            this.activity = activity;
            this.sharedListener = sharedListener;
        }

        @Override
        public TrendingStickerViewHolder onCreateViewHolder(ViewGroup parent,
                                                        int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_trending_stickers, parent, false);

            return new TrendingStickerViewHolder(v, activity, category, sharedListener);
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((TrendingStickerViewHolder) holder, position);
        }

        /**
         * Picks the sticker by the holder's adapter position. The click listener captures that
         * sticker, so each rebind replaces it. DiskCacheStrategy.ALL keeps both source and
         * transformed previews on disk.
         */
        public void bindItem(TrendingStickerViewHolder v, int pos) {
            Glide.with(activity)
                    .load(category.stickers.get(v.getAdapterPosition()).previewUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(v.stickerImage);

            TrendingSticker sticker = category.stickers.get(v.getAdapterPosition());

            // The icon's selected state mirrors the stored favourite flag, and toggleFavourite
            // reads it as the current value.
            v.favouriteIcon.setSelected(FavouritePrefs.getInstance(activity).isFavourite(sticker.identifier));

            v.itemView.setOnClickListener(it -> downloadSticker(sticker, it));
        }

        private void downloadSticker(TrendingSticker sticker, View stickerView) {
            // The dialog is shown first and dismissed at once on a cache hit, before the save
            // sheet opens.
            Dialog d = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            d.setContentView(LayoutInflater.from(activity).inflate(R.layout.downloading_dialog, null));
            d.getWindow().setGravity(Gravity.CENTER);
            d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.show();
            if(sticker.isCached(activity)) {
                d.dismiss();
                showSavePackDialog(sticker);
                return;

            }

            File stickerFile = sticker.getCacheFile(activity);
            // Writes into the cache file's directory under its name, so the file lands where
            // getCacheFile points. The returned id lets cancelling the dialog, e.g. with back,
            // abort the transfer.
            int requestId = PRDownloader.download(sticker.stickerUrl, stickerFile.getParent(), stickerFile.getName()).build()
                    .start(new TrendingDownloadCallback(this, d, sticker));
            d.setOnCancelListener(it -> PRDownloader.cancel(requestId));
        }

        /**
         * Static bridge that lets TrendingDownloadCallback, a separate class, reach the private
         * showSavePackDialog.
         */
        static void promptSavePack(TrendingStickersAdapter adapter, TrendingSticker sticker) {
            adapter.showSavePackDialog(sticker);
        }

        private void showSavePackDialog(TrendingSticker sticker) {
            // One request, pointing at the cached file and tagged as a trending source, is given
            // both to the sheet and to StickerMakerActivity.
            StickerRequest s_request = new StickerRequest.Builder()
                    .setAnimated(sticker.isAnimated)

                    .setSourceType(StickerSourceType.STICKER_FROM_TRENDING)
                    .build();
            s_request.setUri(Uri.fromFile(sticker.getCacheFile(activity)));
            StickerSaveBottomSheet sheet = new StickerSaveBottomSheet(new StickerSaveBottomSheet.SaveSheetListener() {
                @Override
                public void existingPackSelected(String identifier) {
                    // Both choices log and launch in the same way; they differ only in the
                    // isNewPack flag sent to the log.
                    logAddedToPack(TrendingStickersAdapter.this, activity, sticker.identifier, false);
                    StickerMakerActivity.launch(activity, s_request);
                }

                @Override
                public void newPackSelected() {
                    logAddedToPack(TrendingStickersAdapter.this, activity, sticker.identifier, true);
                    StickerMakerActivity.launch(activity, s_request);
                }

            }, sticker.isAnimated, sticker.publisherName, sticker.reportUrl, sticker.webUrl, s_request, false);
            // Requires the activity to be a HomeActivity, since the sheet is shown through its
            // fragment manager.
            sheet.show(((HomeActivity) activity).getSupportFragmentManager(), "save_pack_fragment");

        }

        static void logAddedToPack(TrendingStickersAdapter adapter, Context ctx, String id, boolean isNewPack) {
            adapter.sendAddToPackLog(ctx, id, isNewPack);
        }

        private void sendAddToPackLog(Context ctx, String id, boolean isNewPack) {
            // Two records go out: a server log request queued under the "log_events" tag, and an
            // analytics event whose variant says new or existing pack.
            String url = AppConfig.getString("api_base_url") + "/log?event_name=trending_add_to_pack&sticker_identifier=" + id;
            AppApiRequest request = new AppApiRequest(
                    ctx,
                    0,
                    url,
                    null,
                    null
            );

            StickerStoreApp.getInstance().addToRequestQueue(request, "log_events");
            AnalyticsLogger.logEventWithVariant(ctx, "trending_sticker_added_to_pack", isNewPack ? "new_pack" : "existing_pack");

        }


        @Override
        public int getItemCount() {
            return category.stickers.size();
        }
    }

    public static class TrendingStickerViewHolder extends RecyclerView.ViewHolder {

        ImageView stickerImage;
        ImageView favouriteIcon;
        LinearLayout favouriteParent;

        /**
         * The click handler is set once here, so each holder keeps the category, context and
         * listener from the adapter that created it.
         */
        public TrendingStickerViewHolder(View itemView, Context ctx, StickerCategory category, TrendingFragment.RetryCallback sharedListener) {
            super(itemView);

            stickerImage = itemView.findViewById(R.id.sticker_view);
            favouriteIcon = itemView.findViewById(R.id.ivFavouriteIcon);
            favouriteParent = itemView.findViewById(R.id.rlFavouriteIconParent);
            favouriteParent.setOnClickListener(v -> {
                toggleFavourite(category, ctx, sharedListener, v);
            });
        }

        /**
         * Reads the icon state before flipping it: the stored flag becomes the opposite of the
         * current selection, and the server log is sent only when going from not favourite to
         * favourite. Example: an unselected icon means the sticker is saved as a favourite and
         * logged, then the icon becomes selected. The shared callback runs on every toggle.
         */
        private void toggleFavourite(StickerCategory category, Context ctx, TrendingFragment.RetryCallback sharedListener, View v) {
            TrendingSticker sticker = category.stickers.get(getAdapterPosition());
            FavouritePrefs.getInstance(ctx).setFavourite(sticker.identifier, !favouriteIcon.isSelected());
            if(!favouriteIcon.isSelected()) {
                sendFavouriteLog(ctx, sticker.identifier);
            }
            favouriteIcon.setSelected(!favouriteIcon.isSelected());
            sharedListener.onRetry();
        }

        private void sendFavouriteLog(Context ctx, String id) {
            String url = AppConfig.getString("api_base_url") + "/log?event_name=trending_add_to_favorite&sticker_identifier=" + id;
            AppApiRequest request = new AppApiRequest(
                    ctx,
                    0,
                    url,
                    null,
                    null
            );

            StickerStoreApp.getInstance().addToRequestQueue(request, "log_events");
            AnalyticsLogger.logEventWithVariant(ctx, "sticker_favourited", id);

        }
    }
    public static class TrendingCategoryFragment extends Fragment {


        /**
         * Static, so it is shared by all category fragments. Each newInstance call overwrites it,
         * and every adapter created afterwards gets the listener from the latest call.
         */
        static TrendingFragment.RetryCallback

                sharedListener;

        public static TrendingCategoryFragment newInstance(StickerCategory cat, TrendingFragment.RetryCallback listener) {
            TrendingCategoryFragment s = new TrendingCategoryFragment();
            Bundle b = new Bundle();
            // The category travels in the arguments bundle, so getCategory still works after the
            // fragment is recreated.
            b.putSerializable("category", cat);
            s.setArguments(b);
            sharedListener = listener;
            return s;
        }

        public StickerCategory getCategory() {
            return (StickerCategory) getArguments().getSerializable("category");
        }

        TrendingStickersAdapter recyclerAdapter;
        private View mainLayout;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_trending_stickers_list, container, false);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            mainLayout = view.findViewById(R.id.main_layout);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            recyclerView.setAdapter(recyclerAdapter = new TrendingStickersAdapter(getCategory(), getActivity(), sharedListener));
            // An empty list shows the no-favourites error only when the tab title matches the
            // favourites title; any other category, empty or not, hides the error.
            if(getCategory().stickers.size() == 0 && getCategory().title.equals(getString(R.string.favourite_tab_title))) {
                ErrorAndLoadingViews.showError(mainLayout, ErrorType2.NO_FAVOURITES);
            } else {
                ErrorAndLoadingViews.hideError(mainLayout);
            }
            return view;
        }
    }

    public TrendingPagerAdapter(
            FragmentManager fm, Context ctx, ArrayList<StickerCategory> cats, TrendingFragment.RetryCallback listener
    ) {
        super(fm);
        categories = cats;
        refreshListener = listener;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).title;
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment on each call; together with POSITION_NONE, every notifyDataSetChanged
        // rebuilds all pages from the current category data.
        return TrendingCategoryFragment.newInstance(categories.get(position), refreshListener);
    }

    // Always recreate pages when the data set changes.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    // Ignore attempts to unregister a null observer.
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

}
