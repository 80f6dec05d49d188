/*
 * Declares the operations a caller drives on the editor: its listener and save settings, brush
 * mode and paint, adding and updating text, emoji and image views, undo and redo, and saving or
 * capturing the result. Saves and captures report through PhotoEditorImpl.OnSaveListener rather
 * than returning a value.
 */
package ja.burhanrashid52.photoeditor;

import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;

/**
 * The photo editor's operations, as EditImageActivity uses them. PhotoEditorImpl.Builder makes
 * the implementation.
 */
public interface PhotoEditor {
    void setOnPhotoEditorListener(OnPhotoEditorListener onPhotoEditorListener);

    void setSaveSettings(SaveSettings saveSettings);

    void setBrushDrawingMode(boolean brushDrawingMode);

    Boolean isBrushDrawingMode();

    void addText(Typeface textTypeface, String text, int colorCodeTextView, int colorBackgroundView,
                 int backgroundShape, float fontSize, boolean textEnabled, TextStyle style);

    /**
     * Takes the same text values as addText, plus the existing view to change.
     */
    void updateTextView(View view, Typeface textInput, String text, int colorCodeTextView,
                        int colorBackgroundView, int backgroundShape, float fontSize,
                        boolean textEnabled, TextStyle style);

    void addEmoji(String uniCode);

    void addImage(String desiredImage);

    boolean undo();

    boolean redo();

    boolean hasAddedViews();

    boolean canRedo();

    void setBrushColor(int color);

    void setOpacity(int opacity);

    void setBrushSize(float size);

    int getBrushColor();

    /**
     * The flags choose PNG output and animated output; fileSource is passed along with them.
     */
    void saveImage(String imagePath, SaveSettings saveSettings, PhotoEditorImpl.OnSaveListener onSaveListener,
                   boolean saveAsPng, Uri fileSource, boolean saveAnimated);

    void captureBitmapAsync(SaveSettings saveSettings, PhotoEditorImpl.OnSaveListener listener);

    void showAllViews();

    void clearAllViews();

    void deselectAllViews();
}
