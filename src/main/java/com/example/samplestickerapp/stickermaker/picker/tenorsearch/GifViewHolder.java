/*
 * Shows one search result as a grid cell. bind stores the result, shows or hides the audio badge,
 * and loads the first media's GIF_TINY URL into the image with Glide; the progress bar spins until
 * ProgressHidingListener hides it. Tapping the cell registers a share for the result's id and
 * hands that same URL to the GifSelectListener given at construction. tryApplyAspectRatio waits
 * for the next pre-draw pass, when the view's measured size is known, and then reports the
 * resolved size to the ResizeListener set through setSearchListener.
 */
package com.example.samplestickerapp.stickermaker.picker.tenorsearch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.stickify.stickermaker.R;
import com.tenor.android.core.model.impl.MediaCollection;
import com.tenor.android.core.model.impl.Result;
import com.tenor.android.core.network.ApiClient;
import com.tenor.android.core.util.AbstractListUtils;
import com.tenor.android.core.widget.viewholder.StaggeredGridLayoutItemViewHolder;

import app.tenor.ProgressHidingListener;
import db.PreDrawListener;
import ob.TenorResultListener;
import rb.ResizeListener;

public class GifViewHolder<CTX extends TenorResultListener> extends StaggeredGridLayoutItemViewHolder<CTX> {

    private final ImageView imageView;
    private final ProgressBar progressBar;
    private final View audioView;
    /**
     * Must be non-null before the cell is tapped, because shareAndSelect calls it without a check.
     */
    private SearchActivity.GifSelectListener gifClickListener;
    /**
     * Set by bind; until the first bind it is null, and a tap does nothing.
     */
    private Result result;
    /**
     * Optional; when it is null, the resolved size is simply not reported.
     */
    private ResizeListener searchListener;

    public GifViewHolder(View itemView, CTX ctx, SearchActivity.GifSelectListener listener) {
        super(itemView, ctx);
        gifClickListener = listener;

        imageView = itemView.findViewById(R.id.gdi_iv_image);
        progressBar = itemView.findViewById(R.id.gdi_pb_loading);
        audioView = itemView.findViewById(R.id.gdi_v_audio);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAndSelect();
            }
        });
    }

    /**
     * The share is registered before the media check, so a result with no medias still counts as
     * shared but nothing is selected.
     */
    private void shareAndSelect() {
        if (!hasContext()) {
            return;
        }

        if (result == null) {
            return;
        }

        ApiClient.registerShare(getContext(), result.getId());

        if (AbstractListUtils.isEmpty(result.getMedias())) {
            return;
        }

        // Only the first media collection is used, so the URL handed on is the same one bind
        // loaded as the thumbnail.
        String gifThumbUrl = ((MediaCollection) result.getMedias().get(0)).get("GIF_TINY").getUrl();
        gifClickListener.onGifSelected(gifThumbUrl);
    }

    /**
     * Mode 1 keeps the width and derives the height; mode 0 keeps the height and derives the
     * width. Any other mode changes neither but still reports the size.
     */
    private void applyAspectRatio(final View target, final Result item, final int mode) {
        // Reads get(0) with no emptiness check, so the item needs at least one media. The ratio is
        // read now, not at pre-draw time.
        float aspectRatio = ((MediaCollection) item.getMedias().get(0)).get("GIF_TINY").getAspectRatio();
        target.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener<View>(target) {
            @Override
            public boolean onPreDraw(@NonNull View view) {
                // Removed first so the sizing runs once per call and not on every frame.
                view.getViewTreeObserver().removeOnPreDrawListener(this);

                ViewGroup.LayoutParams lp = view.getLayoutParams();

                // Height is scaled depending on the size of the width
                if (mode == 1) {
                    // E.g. a measured width of 300 and an aspect ratio of 1.5 give a height of
                    // round(200.0) = 200.
                    lp.height = Math.round(view.getMeasuredWidth() / aspectRatio);
                }

                // Width is scaled depending on the size of the height
                if (mode == 0) {
                    // E.g. a measured height of 200 and a ratio of 1.5 give a width of 300.
                    lp.width = Math.round(view.getMeasuredHeight() * aspectRatio);
                }

                // For mode 1 the adapter caches lp.height under the result id, so the next bind of
                // that result skips this measurement.
                if (searchListener != null) {
                    searchListener.onItemSizeResolved(item.getId(), lp.width, lp.height, mode);
                }

                view.setLayoutParams(lp);
                // Returning true lets this frame draw; the new params take effect on the next
                // layout pass.
                return true;
            }
        });
    }

    public void bind(Result item) {
        if (item == null || !hasContext()) {
            return;
        }

        // Kept for shareAndSelect, which reads it when the cell is clicked.
        result = item;

        if (item.isHasAudio()) {
            audioView.setVisibility(View.VISIBLE);
        } else {
            audioView.setVisibility(View.GONE);
        }

        // With no medias, no load is started and the progress bar is not shown.
        if (AbstractListUtils.isEmpty(item.getMedias())) {
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        String thumbUrl = ((MediaCollection) item.getMedias().get(0)).get("GIF_TINY").getUrl();

        // Load the GIF/Thumb
        com.bumptech.glide.Glide.with(getContext())
                .load(thumbUrl)
                .listener(new ProgressHidingListener(progressBar))
                .into(imageView);
    }

    public void setSearchListener(ResizeListener listener) {
        searchListener = listener;
    }

    /**
     * Returns false only for a null item or a missing context. True means sizing was scheduled,
     * not that it has already run.
     */
    public boolean tryApplyAspectRatio(Result item, int mode) {
        if (item == null || !hasContext()) {
            return false;
        }

        applyAspectRatio(itemView, item, mode);
        return true;
    }
}
