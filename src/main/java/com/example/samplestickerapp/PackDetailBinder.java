/*
 * Fills one sticker pack row from a StickerPackDetail and wires its taps. It also has two helpers
 * that open this app's store listing and a report form. bind sets the texts and badges from the
 * pack's fields. It then asks StickerPackDownloadManager, ItemDataBuilder and StickerPackLoader
 * whether to show the Add, Update or Share button. An Add tap either starts a download through the
 * manager or, when the pack is already on disk, passes the loaded pack to the PackClickListener.
 */
package com.example.samplestickerapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.samplestickerapp.helpers.NetworkUtils;
import com.example.samplestickerapp.models.StickerPackDetail;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.IOException;

/**
 * Holds only static methods, so it is used without an instance.
 */
public abstract class PackDetailBinder {

    /**
     * Each badge, icon and button branch sets both the visible and the hidden state, so a holder
     * bound before to another pack is fully reset. The exception is the publisher and count texts,
     * which are written only when publisher is non-null. isHomePage decides where a tap on the row
     * goes.
     */
    public static void bind(final Activity activity, final StickerPackDetail itemData, StickerPackViewHolder holder, boolean isHomePage, final StickerPackClickHandler.PackClickListener listener, final StickerPackDownloadManager.DownloadListener downloadListener) {

        if (itemData.publisher != null) {
            holder.publisherText.setText(itemData.publisher);
            if (itemData.stickersCount != 0) {
                // A count of 1 gives " • 1 sticker" and 12 gives " • 12 stickers"; a count of 0
                // writes no text.
                String unit = itemData.stickersCount == 1 ? " sticker" : " stickers";
                holder.stickerCountText.setText(" • " + itemData.stickersCount + unit);
            } else {
                holder.stickerCountText.setVisibility(View.VISIBLE);
            }

            if (itemData.downloadCount != null) {
                holder.downloadCountText.setVisibility(View.VISIBLE);
                holder.downloadCountText.setText(" • " + itemData.downloadCount);
            } else {
                holder.downloadCountText.setVisibility(View.GONE);

            }

        }

        if (itemData.isPremium()) {
            holder.premiumBadge.setVisibility(View.VISIBLE);
            holder.premiumLabel.setVisibility(View.VISIBLE);
        } else {
            holder.premiumBadge.setVisibility(View.GONE);
            holder.premiumLabel.setVisibility(View.GONE);
        }

        // The added icon needs both checks to pass: the manager has the pack on disk and
        // ItemDataBuilder reports it added.
        if (StickerPackDownloadManager.getInstance(activity.getApplicationContext()).isPackDownloaded(itemData.identifier)) {
            if (new ItemDataBuilder(activity.getApplicationContext(), itemData.identifier).isAdded()) {
                holder.addedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.addedIcon.setVisibility(View.GONE);
            }
        } else {
            holder.addedIcon.setVisibility(View.GONE);
        }

        if (itemData.featuredTitle != null) {
            holder.featuredBadge.setVisibility(View.VISIBLE);
        } else {
            holder.featuredBadge.setVisibility(View.GONE);
        }

        holder.nameText.setText(itemData.name);
        // An added pack shows Share when its loaded StickerPack reports synced image data, and an
        // add button labelled Update otherwise. An IOException while loading falls back to Share.
        if (new ItemDataBuilder(activity.getApplicationContext(), itemData.identifier).isAdded()) {
            try {
                if (StickerPackLoader.loadPack(activity.getApplicationContext(), itemData.identifier).isImageDataSynced()) {
                    holder.shareButton.setVisibility(View.VISIBLE);
                    holder.addButton.setVisibility(View.GONE);
                } else {
                    holder.addButton.setVisibility(View.VISIBLE);
                    holder.addButton.setText("Update");
                    holder.shareButton.setVisibility(View.GONE);
                }
            } catch (IOException e) {
                holder.shareButton.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.GONE);
            }

        } else {

            holder.addButton.setVisibility(View.VISIBLE);
            holder.addButton.setText("Add");
            holder.shareButton.setVisibility(View.GONE);
        }
        holder.downloadProgress.setVisibility(View.GONE);

        // The buttons are swapped for the progress bar first. downloadListener is registered with
        // the manager before startDownload can run.
        holder.addButton.setOnClickListener(view -> {

            holder.downloadProgress.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.GONE);
            holder.shareButton.setVisibility(View.GONE);
            String identifier = itemData.identifier;
            String url = itemData.downloadUrl;
            StickerPackDownloadManager.getInstance(activity).addListener(downloadListener);
            // When the manager reports the pack both downloading and downloaded, it is loaded from
            // disk instead of fetched. Free packs, or any pack once premium is unlocked, go to
            // onStickerPackSelected; locked premium packs go to onStickerPackAdded.
            if (StickerPackDownloadManager.getInstance(activity).isDownloading(identifier) && StickerPackDownloadManager.getInstance(activity).isPackDownloaded(identifier)) {
                try {
                    StickerPack stickerPack = StickerPackLoader.loadPack(activity, itemData.identifier);
                    if (AppPreferences.getInstance(activity).isPremiumUnlocked() || !itemData.isPremium()) {
                        listener.onStickerPackSelected(stickerPack);
                    } else {
                        listener.onStickerPackAdded(itemData);
                    }

                } catch (IOException e) {

                    // A failed load restores the Add button and hides progress so the row can be
                    // tapped again.
                    holder.addButton.setVisibility(View.VISIBLE);
                    holder.shareButton.setVisibility(View.GONE);
                    holder.downloadProgress.setVisibility(View.GONE);
                }
            } else {
                StickerPackDownloadManager.getInstance(activity).startDownload(identifier, url);
            }
        });


        holder.shareButton.setOnClickListener(view -> {
            listener.shareStickerPack(itemData);
        });

        holder.itemContainer.setOnClickListener(view -> {
            // On the home page the activity is cast to HomeActivity for handleAction, so it must
            // be one; elsewhere the tap opens the details screen.
            if (isHomePage) {
                HomePageAdapter.handleAction(itemData.action, (HomeActivity) activity, "sticker");
            } else {
                StickerPackDetailsActivity.openPackDetails(itemData, activity);
            }
        });


        // bind images
        int numImages = Math.min(5, itemData.previewImages.size());
        // At most five previews; with three images only slots 0 to 2 are loaded and the rest are
        // cleared.
        for (int i = 0; i < numImages; i++) {
            String url = String.valueOf(itemData.previewImages.get(i));

            Glide.with(activity).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.getPreviewImage(i));

        }
        // Clearing the leftover slots keeps previews from an earlier bind of this holder from
        // showing there.
        for (int i = numImages; i < 5; i++) {
            Glide.with(activity).clear(holder.getPreviewImage(i));
        }
    }

    /**
     * Opens the store app on this app's own package. If no activity handles the market scheme,
     * ActivityNotFoundException leads to the same listing over https; that second call has no
     * catch of its own.
     */
    public static void openInPlayStore(final Context context) {
        final String appPackageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public static void openReportForm(final Context context) {
        // The URL is read at call time from Firebase Remote Config under report_pack_form_url.
        String reportFormUrl = FirebaseRemoteConfig.getInstance()
                .getString("report_pack_form_url");

        NetworkUtils.openUrl(context, reportFormUrl);
    }
}
