// Stand-in for GlideWebpDecoder's WebpDrawableTransformation (not served): applies a bitmap
// transformation to an AnimatedDrawable. No AnimatedDrawable is ever decoded here (see
// AnimatedDrawable), so a resource passes through unchanged.
package animated;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public class AnimatedDrawableTransformation implements Transformation<AnimatedDrawable> {
    private final Transformation<Bitmap> bitmapTransformation;

    public AnimatedDrawableTransformation(Transformation<Bitmap> bitmapTransformation) {
        this.bitmapTransformation = bitmapTransformation;
    }

    @NonNull
    @Override
    public Resource<AnimatedDrawable> transform(@NonNull Context context, @NonNull Resource<AnimatedDrawable> resource,
                                                int outWidth, int outHeight) {
        return resource;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        bitmapTransformation.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AnimatedDrawableTransformation
                && bitmapTransformation.equals(((AnimatedDrawableTransformation) o).bitmapTransformation);
    }

    @Override
    public int hashCode() {
        return bitmapTransformation.hashCode();
    }
}
