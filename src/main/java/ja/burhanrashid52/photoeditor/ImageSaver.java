package ja.burhanrashid52.photoeditor;

import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Writes the template stickers. The captured bitmap already holds the template's images, so each
 * is padded to a 512x512 square and written as WebP like a normal sticker.
 */
public class ImageSaver {

    public enum StickerType {
        NORMAL,
        THUG,
        HAMMER
    }

    public static void saveThug(Bitmap bitmap, PhotoEditorView photoEditorView, List<View> addedViews,
                                String[] imagePaths, String path) throws IOException {
        PhotoEditorImpl.saveAsWebp(PhotoEditorImpl.padToSquare(bitmap), new File(path));
    }

    public static void saveHammer(Bitmap bitmap, PhotoEditorView photoEditorView, List<View> addedViews,
                                  String[] imagePaths, String path) throws IOException {
        PhotoEditorImpl.saveAsWebp(PhotoEditorImpl.padToSquare(bitmap), new File(path));
    }

    public static void saveWithSettings(Bitmap bitmap, PhotoEditorView photoEditorView,
                                        SaveSettings saveSettings, String path) throws IOException {
        PhotoEditorImpl.saveAsWebp(PhotoEditorImpl.padToSquare(bitmap), new File(path));
    }
}
