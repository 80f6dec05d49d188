/*
 * Shows one Tenor search result in a staggered grid cell and reports taps on it. bind stores the
 * result, shows or hides the audio marker and loads the first media entry's GIF_TINY URL with
 * Glide, with the spinner visible while it loads. A tap goes through selectGif, which needs the
 * result that bind stored. bindResult sizes the cell separately, from the same media entry's
 * aspect ratio, once the view is measured, and passes the size to any listener set with
 * setSizeListener.
 */
package com.example.samplestickerapp.stickermaker.picker.tenorsearch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.stickify.stickermaker.R;
import com.tenor.android.core.model.impl.Result;
import com.tenor.android.core.network.ApiClient;
import com.tenor.android.core.util.AbstractListUtils;
import com.tenor.android.core.widget.viewholder.StaggeredGridLayoutItemViewHolder;

import app.tenor.ProgressHidingListener;
import db.PreDrawListener;
import i2.ShareRequest;
import i2.VolleyQueue;
import ob.TenorResultListener;
import rb.ResizeListener;

public class TenorGifViewHolder extends StaggeredGridLayoutItemViewHolder {
    /**
     * Null until bind receives a non-null result, so taps before that are ignored.
     */
    private Result gifResult;
    private final ImageView gifImage;
    private final ProgressBar loadingBar;
    private final View audioIndicator;
    /**
     * May stay null; the pre-draw callback checks it before reporting a size.
     */
    private ResizeListener sizeListener;
    private SearchActivity.GifSelectionListener selectionListener;

    public TenorGifViewHolder(final View rootView, TenorResultListener resultListener, SearchActivity.GifSelectionListener selectionListener) {
        super(rootView, resultListener);
        this.selectionListener = selectionListener;
        gifImage = rootView.findViewById(R.id.gdi_iv_image);
        loadingBar = rootView.findViewById(R.id.gdi_pb_loading);
        audioIndicator = rootView.findViewById(R.id.gdi_v_audio);
        rootView.setOnClickListener(view -> onItemClicked());
    }

    private void onItemClicked() {
        selectGif();
    }

    /**
     * Does nothing until bind has stored a result. The share is registered before the URL is
     * handed on. A result without media hands nothing on.
     */
    private void selectGif() {
        if (!hasContext() || gifResult == null) {
            return;
        }

        registerShare();

        if (AbstractListUtils.isEmpty(gifResult.getMedias())) {
            return;
        }

        // Uses the same GIF_TINY rendition that bind loaded, so the URL handed on matches the
        // image shown.
        String gifUrl = gifResult.getMedias().get(0).get("GIF_TINY").getUrl();
        selectionListener.onGifSelected(gifUrl);
    }

    // Sizes the item from the GIF's aspect ratio: orientation 1 fixes the height, 0 the width
    private void resizeItemView(final View rootView, final Result result, final int position) {
        final float ar = result.getMedias().get(0).get("GIF_TINY").getAspectRatio();
        rootView.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(rootView) {
            @Override
            public boolean onPreDraw(View view) {
                // Removes itself first so the resize runs only once; setLayoutParams asks for a
                // new layout, which would otherwise call this again.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // With ar 2.0 and a measured width of 300, value 1 sets the height to 150; with
                // value 0 and a measured height of 100, the width becomes 200. Any other value
                // leaves both sides unchanged.
                if (position == 1) {
                    lp.height = Math.round(view.getMeasuredWidth() / ar);
                }
                if (position == 0) {
                    lp.width = Math.round(view.getMeasuredHeight() * ar);
                }
                if (sizeListener != null) {
                    // The listener gets the final sizes before they are applied; the side that was
                    // not computed is reported as the layout already had it.
                    sizeListener.onItemSizeResolved(result.getId(), lp.width, lp.height, position);
                }
                view.setLayoutParams(lp);
                return true;
            }
        });
    }

    private void registerShare() {
        // Sends the request through the shared Volley queue with null listeners, so nothing here
        // waits for or reads the reply.
        VolleyQueue.getInstance(getContext()).addToRequestQueue(
                new ShareRequest("https://g.tenor.com/v1/registershare?id=" +
                        gifResult.getId() + "&key=" + ApiClient.getApiKey(), null, null));
    }

    public void bind(Result result) {
        if (result == null || !hasContext()) {
            return;
        }

        gifResult = result;
        if (result.isHasAudio()) {
            // Show audio indicator
            audioIndicator.setVisibility(View.VISIBLE);
        } else {
            // Hide audio indicator
            audioIndicator.setVisibility(View.GONE);
        }
        // With an empty media list, neither the spinner nor the image is touched, so a reused
        // holder keeps whatever an earlier bind left.
        if (!AbstractListUtils.isEmpty(result.getMedias())) {
            loadingBar.setVisibility(View.VISIBLE);
            String url = result.getMedias().get(0).get("GIF_TINY").getUrl();
            Glide.with(this.getContext())
                    .load(url)
                    .listener(new ProgressHidingListener(loadingBar))
                    .into(gifImage);
        }
    }

    public void setSizeListener(ResizeListener listener) {
        sizeListener = listener;
    }

    /**
     * Returns false for a null result or a missing context. True only means the pre-draw resize
     * was registered.
     */
    public boolean bindResult(final Result result, final int position) {
        if (result == null || !hasContext()) {
            return false;
        }
        resizeItemView(this.itemView, result, position);
        return true;
    }

}
