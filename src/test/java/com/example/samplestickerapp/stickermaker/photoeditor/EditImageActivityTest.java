/*
 * Drives the sticker editor end to end with native graphics. Each test opens the activity through
 * a StickerRequest extra, on either a generated blue PNG or a three-frame GIF converted to WebP,
 * and then feeds it clicks, dialog input and synthetic touch events. After every step the main
 * looper is idled, so fragments, dialogs and added views exist before the next lookup. Saving is
 * checked by waiting for the save sheet, then reading the single sticker_temp_ file left in the
 * cache for its size, dimensions, colours or frame count. openGif is package-visible so other
 * tests can reuse an animated editor.
 */
package com.example.samplestickerapp.stickermaker.photoeditor;

import static com.example.samplestickerapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.samplestickerapp.StickerRequest;
import com.example.samplestickerapp.TestSupport;
import com.example.samplestickerapp.helpers.WebpUtils;
import com.example.samplestickerapp.stickermaker.photoeditor.decorations.EmojiFragment;
import com.example.samplestickerapp.stickermaker.photoeditor.decorations.StickerFragment;
import com.example.samplestickerapp.stickermaker.photoeditor.tools.ToolType;
import com.example.samplestickerapp.stickermaker.widgets.EditorToolBar;
import com.stickify.stickermaker.R;
import com.google.webp.libwebpJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import ja.burhanrashid52.photoeditor.PhotoEditorView;
import source.StickerSourceType;

/** Job 23: the sticker editor adds text, emoji and brush, undoes and redoes, and saves a sticker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {
    private static final int TEXT_GREEN = 0xFF4CAF50; // colorSevenFill, the 7th swatch
    /**
     * Both colours are compared with assertEquals against rendered ARGB ints, so the full alpha
     * byte is part of the expected value.
     */
    private static final int BRUSH_RED = 0xFFED4956; // the brush sheet's starting colour

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void textEmojiBrushUndoRedoAndSave() throws Exception {
        // openImage gives a 300x200 blue source; the qualifiers pin a 360x640 dp screen at xhdpi,
        // which is taller than wide.
        EditImageActivity activity = openImage();
        PhotoEditorView editor = activity.findViewById(R.id.photoEditorView);

        addText(activity, "Hi");
        addText(activity, ""); // an empty text is not added
        assertEquals(1, editor.getAddedSubViews().getChildCount());
        // The text widget sits inside the added view's own layout, so it is looked up by id under
        // child 0 rather than being child 0 itself.
        StickerEditText text = editor.getAddedSubViews().getChildAt(0).findViewById(R.id.tvPhotoEditorText);
        assertEquals("Hi", text.getText().toString());
        // addText clicks swatch position 6, the seventh, which gives this green.
        assertEquals(TEXT_GREEN, text.getColorCombo().getTextColor());
        // new text stands in the middle of the square editing area
        View textRoot = editor.getAddedSubViews().getChildAt(0);
        View border = textRoot.findViewById(R.id.frmBorder);
        // The area must be square first; the border's centre, computed as the root's left plus the
        // border's left plus half the border width, must then lie within 2 px of half the editor
        // width, e.g. 360 for a 720 px wide editor.
        assertEquals(editor.getWidth(), editor.getHeight());
        assertEquals(editor.getWidth() / 2f, textRoot.getLeft() + border.getLeft() + border.getWidth() / 2f, 2);

        // a long press re-edits the text
        long down = SystemClock.uptimeMillis();
        textRoot.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the looper by a second lets the long-press timeout fire while the finger is
        // still down; the UP event carries that same second in its event time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        textRoot.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        // The long press reopens the add-text dialog under the same tag, prefilled with the
        // current text.
        View edit = activity.getSupportFragmentManager().findFragmentByTag(AddTextDialog.TAG).getView();
        EditText field = edit.findViewById(R.id.add_text_edit_text);
        assertEquals("Hi", field.getText().toString());
        field.setText("Yo");
        edit.findViewById(R.id.add_text_done_tv).performClick();
        idle();
        assertEquals("Yo", text.getText().toString());
        // Re-editing changes only the words; the colour picked when the text was created stays.
        assertEquals(TEXT_GREEN, text.getColorCombo().getTextColor());

        activity.onToolSelected(ToolType.EMOJI);
        idle();
        Fragment panel = activity.getSupportFragmentManager().findFragmentById(R.id.decorationContainer);
        ((ViewPager) panel.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        for (Fragment page : panel.getChildFragmentManager().getFragments()) {
            if (page instanceof EmojiFragment) {
                RecyclerView emojis = page.getView().findViewById(R.id.rvDecorations);
                // Clicking the first emoji adds a second sub-view beside the text.
                emojis.findViewHolderForAdapterPosition(0).itemView.performClick();
            }
        }
        idle();
        assertEquals(2, editor.getAddedSubViews().getChildCount());

        activity.onToolSelected(ToolType.BRUSH);
        idle();
        View brush = editor.getBrushDrawingView();
        long now = SystemClock.uptimeMillis();
        // The stroke runs along y = 10 from x = 10 to 200 in steps of 10, so the sampled x = 100
        // lies on the line.
        brush.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int x = 10; x <= 200; x += 10) {
            brush.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 10, 0));
        }
        brush.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 10, 0));
        // pixel renders the whole editor view, so the check covers what is actually drawn rather
        // than the brush view's internal state.
        assertEquals(BRUSH_RED, pixel(editor, 100, 10));
        activity.findViewById(R.id.undo_parent).performClick();
        // Undo removes the stroke, so the sampled pixel no longer holds the brush colour; redo
        // must bring back the exact colour.
        assertNotEquals(BRUSH_RED, pixel(editor, 100, 10));
        activity.findViewById(R.id.redo_parent).performClick();
        assertEquals(BRUSH_RED, pixel(editor, 100, 10));

        ((EditorToolBar) activity.findViewById(R.id.toolbar)).getPrimaryButton().performClick();
        // Saving does not finish on the click itself; waitFor polls until the save sheet fragment
        // has been added.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("save_pack_fragment") != null);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("save_pack_fragment"));
        File sticker = savedSticker(activity);
        // The file must stay under 100 * 1024 = 102400 bytes and decode to a 512x512 square.
        assertTrue(sticker.length() < 100 * 1024);
        Bitmap saved = BitmapFactory.decodeFile(sticker.getPath());
        assertEquals(512, saved.getWidth());
        assertEquals(512, saved.getHeight());
        // On a tall phone screen too, the 300x200 source fills the sticker's width (inside its
        // outline).
        int blue = 0;
        int green = 0;
        // Blue is counted only on row 150, which crosses the source, while green is counted over
        // the whole sticker to confirm the text was drawn into it.
        for (int y = 0; y < 512; y++) {
            for (int x = 0; x < 512; x++) {
                if (y == 150 && near(saved.getPixel(x, y), Color.BLUE)) blue++;
                if (near(saved.getPixel(x, y), TEXT_GREEN)) green++;
            }
        }
        // More than 460 of the 512 pixels on that row, about 90%, must be near blue, so the wide
        // source spans almost the whole sticker width.
        assertTrue("source width in the sticker: " + blue, blue > 460);
        assertTrue("text pixels in the sticker: " + green, green > 20);
    }

    @Test
    public void premiumDecorationStaysLockedWhileUnpaid() throws Exception {
        // Category 1 is the "Party" set; its item 1 is premium and item 0 is free, so the first
        // tap must add nothing and the second exactly one view.
        EditImageActivity activity = openImage();
        PhotoEditorView editor = activity.findViewById(R.id.photoEditorView);
        View decorationsPage = decorationsPage(activity);
        RecyclerView categories = decorationsPage.findViewById(R.id.rvDecorationCategories);
        categories.findViewHolderForAdapterPosition(1).itemView.performClick(); // "Party"
        idle();
        RecyclerView decorations = decorationsPage.findViewById(R.id.rvDecorations);
        decorations.findViewHolderForAdapterPosition(1).itemView.performClick(); // premium
        idle();
        assertEquals(0, editor.getAddedSubViews().getChildCount());
        decorations.findViewHolderForAdapterPosition(0).itemView.performClick(); // free
        idle();
        assertEquals(1, editor.getAddedSubViews().getChildCount());
    }

    /** Two fingers spread to twice their distance double the decoration's size, and it stays so. */
    @Test
    public void pinchScalesTheDecoration() throws Exception {
        EditImageActivity activity = openImage();
        PhotoEditorView editor = activity.findViewById(R.id.photoEditorView);
        View decorationsPage = decorationsPage(activity);
        ((RecyclerView) decorationsPage.findViewById(R.id.rvDecorations)).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        View sticker = editor.getAddedSubViews().getChildAt(0);
        // The scale is read before the gesture, so the check is relative to whatever scale the
        // decoration starts with.
        float scale = sticker.getScaleX();
        float x = sticker.getLeft() + sticker.getWidth() / 2f;
        float y = sticker.getTop() + sticker.getHeight() / 2f;
        // Both fingers straddle the sticker's centre: half 20 puts them at x - 20 and x + 20, 40
        // px apart, and half 40 later puts them 80 px apart, exactly double.
        touch(editor.getAddedSubViews(), MotionEvent.ACTION_DOWN, x, y, 20, 1);
        // Pointer index 1 is shifted into the action's index bits, marking the second finger as
        // the one going down.
        touch(editor.getAddedSubViews(), MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 20, 2);
        touch(editor.getAddedSubViews(), MotionEvent.ACTION_MOVE, x, y, 40, 2);
        // A second identical move checks that the scale stays at double rather than growing again;
        // it must end at twice the start within 0.01.
        touch(editor.getAddedSubViews(), MotionEvent.ACTION_MOVE, x, y, 40, 2);
        assertEquals(2 * scale, sticker.getScaleX(), 0.01);
    }

    @Test
    public void decorationTappedRightAfterCategorySwitchIsIgnored() throws Exception {
        EditImageActivity activity = openImage();
        View decorationsPage = decorationsPage(activity);
        RecyclerView categories = decorationsPage.findViewById(R.id.rvDecorationCategories);
        RecyclerView decorations = decorationsPage.findViewById(R.id.rvDecorations);
        // The row for item 0 is taken from the old category before the switch, so the click lands
        // on a stale row that has not been laid out again.
        View first = decorations.findViewHolderForAdapterPosition(0).itemView;
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        first.performClick(); // before the next layout pass
        idle();
        assertEquals(0, ((PhotoEditorView) activity.findViewById(R.id.photoEditorView)).getAddedSubViews().getChildCount());
    }

    @Test
    public void gifSourceSavesAnimatedWebp() throws Exception {
        EditImageActivity activity = openGif();
        addText(activity, "Hi");
        ((EditorToolBar) activity.findViewById(R.id.toolbar)).getPrimaryButton().performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("save_pack_fragment") != null);

        File sticker = savedSticker(activity);
        byte[] webp = Files.readAllBytes(sticker.toPath());
        assertTrue(WebpUtils.isAnimated(sticker));
        // The saved sticker must stay animated and keep exactly the three frames of the source
        // resource.
        assertEquals(3, libwebpJNI.getFrameCount(webp, webp.length));
    }

    /** The editor on an animated sticker, as the GIF crop screen hands it over. */
    static EditImageActivity openGif() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File gif = new File(context.getCacheDir(), "three.gif");
        // The GIF resource is copied from the test classpath into the cache, replacing any earlier
        // copy, and converted to WebP before the editor sees it.
        try (InputStream in = EditImageActivityTest.class.getResourceAsStream("/maker/three_frames.gif")) {
            Files.copy(in, gif.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        File converted = new File(context.getCacheDir(), "converted.webp");
        WebpUtils.convertGifToWebp(context, gif.getPath(), converted, null, false);
        // The request is animated-only with a GIF source type, the shape the save-sheet test also
        // needs for its animated sticker.
        return open(new StickerRequest.Builder().setAnimatedStickersOnly(true)
                .setSourceType(StickerSourceType.GIF).setCroppedFileUri(Uri.fromFile(converted)).build());
    }

    /** The border sheet comes back when the editor is recreated, and its switch still sets the border tool. */
    @Test
    public void borderSheetSurvivesRecreationAndStillSetsTheTool() throws Exception {
        // A fresh controller is built from the intent of an editor opened by openImage, because
        // recreate works on the controller rather than on a bare activity.
        ActivityController<EditImageActivity> controller = Robolectric.buildActivity(EditImageActivity.class,
                openImage().getIntent()).setup();
        controller.get().onToolSelected(ToolType.BORDER);
        idle();
        // Recreation destroys and rebuilds the activity, so the activity is read again from the
        // controller and the border sheet must have been restored by the fragment manager.
        controller.recreate();
        idle();
        EditImageActivity activity = controller.get();
        StickerBorderSheet sheet = TestSupport.fragment(activity, StickerBorderSheet.class);
        // The switch must come back checked after recreation; clicking it toggles it off.
        CompoundButton border = sheet.getDialog().findViewById(R.id.border_switch);
        assertTrue(border.isChecked());
        border.performClick();
        idle();

        RecyclerView tools = activity.findViewById(R.id.rvConstraintTools);
        // The tool list is measured and laid out by hand at 1080x1920 so that view holders exist
        // for the positions looked up below.
        tools.measure(0, 0);
        tools.layout(0, 0, 1080, 1920);
        for (int i = 0; i < tools.getAdapter().getItemCount(); i++) {
            View row = tools.findViewHolderForAdapterPosition(i).itemView;
            // Rows are matched by their label text, so the test does not depend on where the
            // border tool sits; its icon must be the disabled drawable after the switch was
            // toggled.
            if (activity.getString(R.string.label_border).contentEquals(((TextView) row.findViewById(R.id.txtTool)).getText())) {
                assertEquals(R.drawable.ic_border_disabled,
                        shadowOf(((ImageView) row.findViewById(R.id.imgToolIcon)).getDrawable()).getCreatedFromResId());
                return;
            }
        }
        // Reached only when no row carries the border label.
        throw new AssertionError("no border tool");
    }

    private static EditImageActivity openImage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A 300x200 image is wider than tall, so the save test can measure how much of the
        // sticker's width it fills.
        Bitmap source = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        File cropped = new File(context.getCacheDir(), "cropped.png");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return open(new StickerRequest.Builder()
                .setSourceType(StickerSourceType.IMAGE).setCroppedFileUri(Uri.fromFile(cropped)).build());
    }

    private static EditImageActivity open(StickerRequest request) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class)
                .putExtra("sticker_request_options", request);
        // setup takes the activity to resumed; the extra idle then runs the work it posted to the
        // main looper.
        EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the emoji tool and gives its decorations page (StickerFragment's view). */
    private static View decorationsPage(EditImageActivity activity) {
        activity.onToolSelected(ToolType.EMOJI);
        idle();
        Fragment panel = activity.getSupportFragmentManager().findFragmentById(R.id.decorationContainer);
        // findFirst().get() throws NoSuchElementException when no StickerFragment page exists.
        return panel.getChildFragmentManager().getFragments().stream()
                .filter(page -> page instanceof StickerFragment).findFirst().get().getView();
    }

    private static void addText(EditImageActivity activity, String input) {
        activity.onToolSelected(ToolType.TEXT);
        idle();
        // The dialog is a fragment tagged AddTextDialog.TAG, so its view is reached through the
        // fragment manager after idling.
        View dialog = activity.getSupportFragmentManager().findFragmentByTag(AddTextDialog.TAG).getView();
        ((EditText) dialog.findViewById(R.id.add_text_edit_text)).setText(input);
        RecyclerView colors = dialog.findViewById(R.id.add_text_color_picker_recycler_view);
        // Position 6, the seventh swatch, gives TEXT_GREEN; it is clicked before Done, so every
        // text added here has that colour.
        colors.findViewHolderForAdapterPosition(6).itemView.performClick();
        dialog.findViewById(R.id.add_text_done_tv).performClick();
        idle();
    }

    private static File savedSticker(EditImageActivity activity) {
        // Exactly one sticker_temp_ file may be in the cache, and that one is returned.
        File[] files = activity.getCacheDir().listFiles((dir, name) -> name.startsWith("sticker_temp_"));
        assertEquals(1, files.length);
        return files[0];
    }

    /** Fingers half apart either side of (x, y) on a line, in the view's coordinates. */
    private static void touch(View view, int action, float x, float y, float half, int fingers) {
        // Pointer 0 sits at x - half and every other pointer at x + half, all on row y; with one
        // finger only the left pointer exists, e.g. x 100 and half 20 give 80.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = i == 0 ? x - half : x + half;
            at[i].y = y;
        }
        long now = SystemClock.uptimeMillis();
        // This form of obtain takes the pointer count and arrays, followed by zero meta and button
        // state, a precision of 1 on both axes, and zero device id, edge flags, source and flags.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, fingers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static int pixel(View view, int x, int y) {
        // A new bitmap the size of the view is drawn on each call, so every sample reflects the
        // current drawing.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private static boolean near(int a, int b) {
        // Alpha must exceed 200 and each of red, green and blue must differ by under 40; against
        // TEXT_GREEN (76, 175, 80), a pixel of (120, 175, 80) fails on red.
        return Color.alpha(a) > 200 && Math.abs(Color.red(a) - Color.red(b)) < 40
                && Math.abs(Color.green(a) - Color.green(b)) < 40 && Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }

    private static void idle() {
        // Runs the tasks already due on the main looper and leaves delayed ones waiting, which is
        // why the long press advances time with idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
