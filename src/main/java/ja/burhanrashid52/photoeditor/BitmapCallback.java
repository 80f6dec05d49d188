package ja.burhanrashid52.photoeditor;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * Receives the bitmap PhotoEditorView draws of itself.
 */
public interface BitmapCallback {
    void onBitmapReady(@Nullable Bitmap bitmap);
}
