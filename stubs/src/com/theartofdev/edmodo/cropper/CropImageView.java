// Stand-in for com.theartofdev.edmodo.cropper.CropImageView (Android-Image-Cropper, not served;
// the app uses a fork with SQUARE/NONE shapes, getCropRectArea and a public image view): shows
// the image, keeps a crop window in image pixels (centred, square when the aspect ratio is
// fixed), flips and rotates the image, and crops, resizes and saves it. No window is drawn.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends FrameLayout {
    public enum CropShape {RECTANGLE, OVAL, SQUARE, NONE}

    public enum Guidelines {ON_TOUCH, ON}

    public enum RequestSizeOptions {NONE, RESIZE_FIT}

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Uri uri;
        private final Exception error;
        private final int sampleSize;

        CropResult(Uri uri, Exception error, int sampleSize) {
            this.uri = uri;
            this.error = error;
            this.sampleSize = sampleSize;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        public int getSampleSize() {
            return sampleSize;
        }
    }

    public final ImageView mImageView;
    private Bitmap bitmap;
    private final Rect cropRect = new Rect();
    private CropShape cropShape = CropShape.RECTANGLE;
    private boolean fixAspectRatio;
    private OnCropImageCompleteListener cropListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        cropListener = listener;
    }

    /** Loads the image of uri; an unreadable uri leaves the view empty. */
    public void setImageUriAsync(Uri uri) {
        // Decodes on the calling thread before returning, whereas the library loads the image on a
        // background task and reports the outcome to a listener; here a failed read is swallowed
        // and just leaves the view empty.
        Bitmap loaded = null;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            loaded = BitmapFactory.decodeStream(in);
        } catch (Exception ignored) {
        }
        setBitmap(loaded);
    }

    public void setImageBitmap(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        mImageView.setImageBitmap(bitmap);
        resetCropRect();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public CropShape getCropShape() {
        return cropShape;
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        if (fixAspectRatio) {
            int side = Math.min(cropRect.width(), cropRect.height());
            int cx = cropRect.centerX(), cy = cropRect.centerY();
            cropRect.set(cx - side / 2, cy - side / 2, cx - side / 2 + side, cy - side / 2 + side);
        }
    }

    /** No window is drawn, so there is no overlay to show or hide. */
    public void setShowCropOverlay(boolean showCropOverlay) {
    }

    /** The whole image, or its largest centred square when the aspect ratio is fixed. */
    public void resetCropRect() {
        if (bitmap == null) {
            cropRect.setEmpty();
            return;
        }
        cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (fixAspectRatio) {
            setFixedAspectRatio(true);
        }
    }

    /** The crop window in image pixels. */
    public Rect getCropRectArea() {
        return new Rect(cropRect);
    }

    public void flipImageHorizontally() {
        if (bitmap == null) return;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = pixels(bitmap);
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                out[y * w + (w - 1 - x)] = px[y * w + x];
            }
        }
        Rect keep = new Rect(w - cropRect.right, cropRect.top, w - cropRect.left, cropRect.bottom);
        setBitmap(bitmap(out, w, h));
        cropRect.set(keep);
    }

    /** Rotates clockwise by a multiple of 90 degrees. */
    public void rotateImage(int degrees) {
        if (bitmap == null) return;
        int turns = ((degrees / 90) % 4 + 4) % 4;
        for (int t = 0; t < turns; t++) {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] px = pixels(bitmap);
            int[] out = new int[px.length];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    out[x * h + (h - 1 - y)] = px[y * w + x];
                }
            }
            setBitmap(bitmap(out, h, w));
        }
    }

    /** The image inside the crop window. */
    private Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        Rect area = new Rect(cropRect);
        if (!area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            area.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        int[] px = new int[area.width() * area.height()];
        bitmap.getPixels(px, 0, area.width(), area.left, area.top, area.width(), area.height());
        return bitmap(px, area.width(), area.height());
    }

    /**
     * Crops, resizes as asked and writes the image to saveUri, then tells the listener. RESIZE_FIT
     * also enlarges.
     */
    public void saveCroppedImageAsync(Uri saveUri, Bitmap.CompressFormat format, int quality, int reqWidth,
                                      int reqHeight, RequestSizeOptions options) {
        // Crops and writes on the calling thread and calls the listener before returning, unlike
        // the library, which does this in a background task; the sample size in the result is
        // always 1 here.
        Exception error = null;
        try {
            Bitmap cropped = getCroppedImage();
            if (cropped == null) {
                throw new IllegalStateException("No image to crop");
            }
            cropped = resize(cropped, reqWidth, reqHeight, options);
            try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
                cropped.compress(format, quality, out);
            }
        } catch (Exception e) {
            error = e;
        }
        if (cropListener != null) {
            cropListener.onCropImageComplete(this, new CropResult(saveUri, error, 1));
        }
    }

    private static Bitmap resize(Bitmap src, int reqWidth, int reqHeight, RequestSizeOptions options) {
        if (reqWidth <= 0 || reqHeight <= 0 || options == RequestSizeOptions.NONE) {
            return src;
        }
        int w = src.getWidth(), h = src.getHeight();
        float scale = Math.min((float) reqWidth / w, (float) reqHeight / h);
        int newW = Math.max(1, Math.round(w * scale));
        int newH = Math.max(1, Math.round(h * scale));
        int[] px = pixels(src);
        int[] out = new int[newW * newH];
        for (int y = 0; y < newH; y++) {
            int sy = Math.min(h - 1, y * h / newH);
            for (int x = 0; x < newW; x++) {
                out[y * newW + x] = px[sy * w + Math.min(w - 1, x * w / newW)];
            }
        }
        return bitmap(out, newW, newH);
    }

    private static int[] pixels(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }

    private static Bitmap bitmap(int[] px, int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.setPixels(px, 0, w, 0, 0, w, h);
        return b;
    }
}
