package app.tenor;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Hides a loading indicator once Glide has loaded the image or failed to, and leaves the result
 * to Glide (both callbacks return false).
 */
public class ProgressHidingListener implements RequestListener<Drawable> {

    private final View progress;

    public ProgressHidingListener(View progress) {
        this.progress = progress;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                Target<Drawable> target, boolean isFirstResource) {
        progress.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                   DataSource dataSource, boolean isFirstResource) {
        progress.setVisibility(View.GONE);
        return false;
    }
}
