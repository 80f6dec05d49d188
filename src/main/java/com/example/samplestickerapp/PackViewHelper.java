/*
 * Fills a store list row for a StickerPack2 and wires up its buttons; two more helpers open the
 * app's Play Store page and a report form. bindStickerPackView sets text and badge visibility from
 * the pack's fields. It chooses between the download and share buttons by asking
 * WhatsAppWhitelistChecker whether the pack can be added. Its click handlers either start a
 * download through the StickerPackManager singleton or hand the pack to the given listener. It
 * ends by loading up to five preview images with Glide and showing how many stickers are left
 * over.
 */
package com.example.samplestickerapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bumptech.glide.b;
import com.bumptech.glide.i_2;
import com.bumptech.glide.integration.webp.c.k_2;
import com.bumptech.glide.integration.webp.c.n;
import com.bumptech.glide.load.engine.j_2;
import com.bumptech.glide.load.resource.bitmap.p;
import com.example.samplestickerapp.model.StickerPack2;
import com.google.firebase.remoteconfig.l;

import java.io.IOException;

public class PackViewHelper {

    public static void bindStickerPackView(Activity activity, StickerPack2 stickerPack2,
                                           StickerPackViewHolder holder, boolean fromHome,
                                           ActionListenerHolder.StickerPackListAdapterListener listener,
                                           StickerPackManager.DownloadListener downloadListener) {
        // The publisher, sticker count and download count views are only touched when
        // publisherName is set; otherwise they keep whatever they last showed.
        if (stickerPack2.publisherName != null) {
            holder.publisherView.setText(stickerPack2.publisherName);
            if (stickerPack2.stickersCount != 0) {
                // The count text is pluralised: 1 gives " • 1 sticker" and 3 gives " • 3
                // stickers".
                holder.stickerCountView.setText(" \u2022 " + stickerPack2.stickersCount +
                        (stickerPack2.stickersCount == 1 ? " sticker" :
                                " stickers"));
            } else {
                holder.stickerCountView.setVisibility(View.VISIBLE);
            }
            if (stickerPack2.downloadCount != null) {
                holder.downloadCountView.setVisibility(View.VISIBLE);
                holder.downloadCountView.setText(" \u2022 " + stickerPack2.downloadCount);
            } else {
                holder.downloadCountView.setVisibility(View.GONE);
            }
        }
        if (stickerPack2.isPremium) {
            holder.premiumBadge.setVisibility(View.VISIBLE);
            holder.premiumLabel.setVisibility(View.VISIBLE);
        } else {
            holder.premiumBadge.setVisibility(View.GONE);
            holder.premiumLabel.setVisibility(View.GONE);
        }
        // The added label appears only when the manager reports the pack installed and the
        // whitelist check allows adding; a second checker is built below for the buttons, so the
        // check runs twice per bind.
        if (StickerPackManager.getInstance(activity.getApplicationContext()).isPackInstalled(stickerPack2.identifier)) {
            WhatsAppWhitelistChecker whatsAppWhitelistChecker = new WhatsAppWhitelistChecker(activity.getApplicationContext(), stickerPack2.identifier);
            if (whatsAppWhitelistChecker.isAllowedToAdd()) {
                holder.addedLabel.setVisibility(View.VISIBLE);
            } else {
                holder.addedLabel.setVisibility(View.GONE);
            }
        } else {
            holder.addedLabel.setVisibility(View.GONE);
        }
        if (stickerPack2.featuredTitle != null) {
            holder.featuredView.setVisibility(View.VISIBLE);
        } else {
            holder.featuredView.setVisibility(View.GONE);
        }
        holder.titleView.setText(stickerPack2.name);
        WhatsAppWhitelistChecker whatsAppWhitelistChecker = new WhatsAppWhitelistChecker(activity.getApplicationContext(), stickerPack2.identifier);
        // Exactly one of the share and download buttons is shown, chosen by the same check as the
        // added label but without regard to install state.
        if (whatsAppWhitelistChecker.isAllowedToAdd()) {
            holder.shareButton.setVisibility(View.VISIBLE);
            holder.downloadButton.setVisibility(View.GONE);
        } else {
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.shareButton.setVisibility(View.GONE);
        }
        holder.downloadProgress.setVisibility(View.GONE);
        // On click the progress indicator replaces both buttons, so the hidden download button
        // cannot be tapped again while this request runs.
        holder.downloadButton.setOnClickListener(v -> {
            holder.downloadProgress.setVisibility(View.VISIBLE);
            holder.downloadButton.setVisibility(View.GONE);
            holder.shareButton.setVisibility(View.GONE);
            final String identifier = stickerPack2.identifier;
            final String url = stickerPack2.packUrl;
            // The download listener is registered on every click, so it is in place before
            // downloadPack can report back.
            StickerPackManager.getInstance(activity).addListener(downloadListener);
            // The pack is opened from local storage only when the manager reports it both
            // downloading and installed: purchased users and free packs go to onPackSelected, and
            // an unpurchased premium pack goes to onPackShareClick. In every other case a download
            // of packUrl starts.
            if (StickerPackManager.getInstance(activity).isDownloading(identifier) &&
                    StickerPackManager.getInstance(activity).isPackInstalled(identifier)) {
                try {
                    StickerPack toBeShared = StickerPackRepository.getStickerPack(activity, stickerPack2.identifier);
                    if (AppPreferences.getInstance(activity).isPurchased() || !stickerPack2.isPremium) {
                        listener.onPackSelected(toBeShared);
                    } else {
                        listener.onPackShareClick(stickerPack2);
                    }
                } catch (IOException exception) {
                    // If the local pack cannot be read, the row returns to its idle download state
                    // so the user can try again.
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.shareButton.setVisibility(View.GONE);
                    holder.downloadProgress.setVisibility(View.GONE);
                }
            } else {
                StickerPackManager.getInstance(activity).downloadPack(identifier, url);
            }
        });

        holder.shareButton.setOnClickListener(v -> {
            listener.onPackDetailsClick(stickerPack2);
        });
        holder.container.setOnClickListener(v -> {
                // Rows from home run the pack's configured action through HomeAdapter, which
                // requires the activity to be a HomeActivity; other rows open the store details
                // screen.
                if (fromHome) {
                    HomeAdapter.handleAction(stickerPack2.action, (HomeActivity) activity, "sticker");
                } else {
                    StickerPackDetailsActivity.startFromStore(stickerPack2, activity);
                }
            }
        );

        // At most five previews are drawn: a pack with 8 preview images loads indices 0 to 4,
        // while one with 3 loads 0 to 2 and leaves the other slots untouched.
        int imagesToDraw = Math.min(5, stickerPack2.previewImages.size());
        for (int i = 0; i < imagesToDraw; i++) {
            final String imagePath = String.valueOf(stickerPack2.previewImages.get(i));
            ((i_2) ((i_2) b.t(activity)
                    .r(imagePath)
                    .h(j_2.b))
                    .W(k_2.class, new n(new p())))
                    .H0(holder.getPreviewImage(i));
        }
        // This uses stickersCount, not the preview list size; 8 stickers gives "+ 3 more".
        if (stickerPack2.stickersCount > 5) {
            holder.moreCountView.setVisibility(View.VISIBLE);
            holder.moreCountView.setText("+ " + (stickerPack2.stickersCount - 5) + " more");
        } else {
            holder.moreCountView.setVisibility(View.GONE);
        }
    }

    public static void openPlayStore(Context context) {
        final String appPackageName = context.getPackageName();
        // The market: scheme opens the Play Store app; if no activity handles it, the same page is
        // opened through its https address.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public static void openReportForm(Context context) {
        // The form address is looked up under the key report_pack_form_url.
        String formUrl = l.h().k("report_pack_form_url");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(formUrl));
        // NEW_TASK is needed because the context passed in need not be an Activity, and starting
        // an activity from a non-Activity context requires this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
