/*
 * Lets the user erase parts of an input image with finger strokes, then saves the result as a PNG
 * and returns its Uri to the caller. onCreate decodes the image, and loadSourceImage builds a
 * working copy that may be downscaled. originalBitmap is the displayed image that drawCanvas
 * paints into, while baseBitmap holds the image plus any strokes that have been baked in. The
 * touch listener maps screen points through the view's zoom and translation into bitmap pixels and
 * paints transparent strokes. Each finished stroke is pushed onto a capped undo list, and undo or
 * redo repaints from baseBitmap. On save, prepareResultBitmap carries the erasure back to full
 * resolution, and SaveTask writes the file in the background and finishes the activity.
 */
package com.example.samplestickerapp.stickermaker.eraser;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.samplestickerapp.AnalyticsLogger;
import com.example.samplestickerapp.AppBaseActivity;
import com.example.samplestickerapp.helpers.InsetsUtils;
import com.example.samplestickerapp.stickermaker.widgets.EditorToolBar;
import com.stickify.stickermaker.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import usage.EventLogger;

public class BackgroundEraserActivity extends AppBaseActivity {
    /**
     * Number of move events after which a stroke counts as established; before that, a second
     * finger cancels the stroke and zooms or pans instead.
     */
    private int minMoveCount = 20;
    /**
     * Screen pixels by which the erase point sits above the finger; startPath and addStrokePoint
     * subtract it from y, and the offset seek bar sets it in the range 0..350.
     */
    private int brushOffset = 250;
    private BrushImageView brushView;
    private Bitmap resultBitmap;
    /**
     * sourceBitmap is the full-size decoded input, and scaledSourceBitmap is either that same
     * object or a downscaled copy of it. baseBitmap is a mutable copy of the scaled image into
     * which overflowed strokes are baked. originalBitmap is the displayed bitmap that drawCanvas
     * targets.
     */
    private Bitmap sourceBitmap, originalBitmap, scaledSourceBitmap, baseBitmap;
    private LinearLayout topBar, undoButton, redoButton;
    private RelativeLayout imageContainer;
    private TouchImageView drawingImageView;
    private Point screenSize;
    /**
     * strokeWidth is in bitmap pixels, derived from brushSize and the zoom when a stroke starts.
     */
    private int viewWidth, viewHeight, strokeWidth, moveCount;
    /**
     * brushSize is in screen pixels; the width seek bar keeps it between 20 and 170.
     */
    private float touchX, touchY, brushSize = 70f;
    private boolean strokeReady, pointInsideImage, hasScaledImage;
    private Path activePath;
    private Canvas drawCanvas;
    private SeekBar offsetSeekBar, widthSeekBar;
    private ImageView undoImage, redoImage;
    private TextView undoLabel, redoLabel;
    /**
     * undoPaths and undoWidths are parallel: entry i of undoWidths is the stroke width of path i.
     * The redo pair follows the same rule, so every add or remove must touch both lists of a pair.
     */
    private ArrayList undoPaths = new ArrayList();
    private ArrayList redoPaths = new ArrayList();
    private Vector undoWidths = new Vector();
    private Vector redoWidths = new Vector();
    private MediaScannerConnection mediaScanner;
    /**
     * Maximum number of undoable strokes; older strokes are baked into baseBitmap.
     */
    private int historyLimit = 10;
    /**
     * 0 means idle, 1 means drawing a stroke with one finger, and 2 means multi-touch is being
     * handed to the view for zoom or pan.
     */
    private int touchState = 0;
    private Uri inputUri;
    private SaveTask saveTask;

    /**
     * When the list is full, the oldest stroke is drawn permanently into baseBitmap before it is
     * dropped, so redrawAllStrokes still shows it but it can no longer be undone. With 10 strokes
     * stored, an 11th bakes stroke 0, removes it and leaves 10 entries.
     */
    private void pushStrokeToHistory() {
        if (undoPaths.size() >= historyLimit) {
            bakeOldestStroke();
            undoPaths.remove(0);
            undoWidths.remove(0);
        }
        if ((undoPaths.size() == 0)) {
            undoButton.setEnabled(true);
            redoButton.setEnabled(false);
        }
        undoWidths.add(strokeWidth);
        undoPaths.add(activePath);
        updateUndoRedoButtons();
        // The stored entry keeps the old Path object, so a fresh one is needed; otherwise further
        // drawing would alter the saved history entry.
        activePath = new Path();
    }

    private void updateUndoRedoButtons() {
        if (undoPaths.size() > 0) {
            undoImage.setImageResource(R.drawable.ic_undo);
            undoLabel.setTextColor(getResources().getColor(R.color.tool_text_color));
        } else {
            undoImage.setImageResource(R.drawable.ic_undo_disabled);
            undoLabel.setTextColor(getResources().getColor(R.color.inactive_text_color));
        }
        if (redoPaths.size() > 0) {
            redoImage.setImageResource(R.drawable.ic_redo);
            redoLabel.setTextColor(getResources().getColor(R.color.tool_text_color));
        } else {
            redoImage.setImageResource(R.drawable.ic_redo_disabled);
            redoLabel.setTextColor(getResources().getColor(R.color.inactive_text_color));
        }
    }

    /**
     * Transparent colour with SRC mode writes alpha 0 straight into originalBitmap instead of
     * blending, which is what erases. The whole path so far is redrawn on every move.
     */
    private void drawActivePath() {
        Paint paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Join.ROUND);
        paint.setStrokeCap(Cap.ROUND);
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC));
        drawCanvas.drawPath(activePath, paint);
        drawingImageView.invalidate();
    }

    /**
     * Calls the superclass directly so the overridden onBackPressed does not show the dialog
     * again.
     */
    private void onExitConfirmed(DialogInterface di, int i) {
        super.onBackPressed();
        AnalyticsLogger.logEvent(this, "eraser_exit_confirmed");
    }

    private void onPrimaryButtonClick(View view) {
        saveAndReturn();
    }

    /**
     * Converts a screen point to bitmap pixels: y is raised by brushOffset, the view translation
     * is subtracted and the result is divided by the zoom. For example, x=300 with
     * translation.x=-100 and zoom 2 gives (300+100)/2 = 200. The bitmap is used only for the
     * bounds test.
     */
    private void addStrokePoint(Bitmap bitmap, float x, float y) {
        if (moveCount < minMoveCount) {
            moveCount++;
            if (moveCount == minMoveCount) {
                strokeReady = true;
            }
        }
        float zoom = getImageZoom();
        float adjustedY = y - this.brushOffset;
        PointF translation = getImageTranslation();
        int px = (int) ((x - translation.x) / zoom);
        int py = (int) ((adjustedY - translation.y) / zoom);
        // Remembers whether any point of the stroke fell strictly inside the bitmap; a finger-up
        // commits the stroke only if one did.
        if (!pointInsideImage) {
            if (px > 0 && px < bitmap.getWidth() && py > 0 && py < bitmap.getHeight()) {
                pointInsideImage = true;
            }
        }
        activePath.lineTo(px, py);
    }

    /**
     * If the preview was downscaled, the erasure must be carried back to the full-size source;
     * otherwise originalBitmap is already full size and a mutable copy is enough.
     */
    private void prepareResultBitmap() {
        if (hasScaledImage) {
            // Build a mask from the erased preview and cut it out of the full-size source
            Bitmap bitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.argb(255, 255, 255, 255));
            // rect covers the smaller preview and rect1 the full source, so drawing between them
            // scales the preview up to source size.
            Rect rect = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
            Rect rect1 = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            canvas.drawRect(rect1, paint);
            // DST_OUT leaves the white mask opaque where the preview was erased and clear where it
            // was kept. A preview pixel with alpha 0 gives mask alpha 1, which then removes that
            // pixel from the source copy below.
            paint.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));
            canvas.drawBitmap(originalBitmap, rect, rect1, paint);
            resultBitmap = null;
            resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
            Canvas canvas1 = new Canvas(resultBitmap);
            canvas1.drawBitmap(sourceBitmap, 0.0f, 0.0f, null);
            Paint paint1 = new Paint();
            paint1.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));
            canvas1.drawBitmap(bitmap, 0.0f, 0.0f, paint1);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return;
        }
        resultBitmap = null;
        resultBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
    }

    /**
     * Starting a new stroke discards the redo history. strokeWidth divides by the zoom so the
     * stroke looks brushSize screen pixels wide; brushSize 70 at zoom 2 gives a width of 35 bitmap
     * pixels, truncated to an int.
     */
    private void startPath(float x, float y) {
        float zoom = getImageZoom();
        float adjustedY = y - this.brushOffset;
        if (redoPaths.size() > 0) {
            clearRedoHistory();
        }
        PointF translation = getImageTranslation();
        int py = (int) ((adjustedY - translation.y) / zoom);
        activePath.moveTo((int) ((x - translation.x) / zoom), py);
        strokeWidth = (int) (brushSize / zoom);
    }

    /**
     * The result bitmap is composed on the main thread, and only the file write runs in SaveTask.
     */
    private void saveAndReturn() {
        prepareResultBitmap();
        saveTask = new SaveTask();
        saveTask.execute(new String[0]);
    }

    /**
     * Rebuilds the displayed image from scratch: it clears originalBitmap, draws baseBitmap with
     * its baked strokes, then replays each undo entry with its own width. Undo, redo and cancelled
     * strokes rely on this to drop paths that are no longer in the list.
     */
    public void redrawAllStrokes() {
        drawCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
        drawCanvas.drawBitmap(baseBitmap, 0.0f, 0.0f, null);
        for (int i = 0; i < undoPaths.size(); i++) {
            int width = (int) undoWidths.get(i);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Join.ROUND);
            paint.setStrokeCap(Cap.ROUND);
            paint.setXfermode(new PorterDuffXfermode(Mode.SRC));
            paint.setStrokeWidth(width);
            drawCanvas.drawPath((Path) undoPaths.get(i), paint);
        }
        drawingImageView.invalidate();
    }

    /**
     * Paints undo entry 0 into baseBitmap with the same eraser paint; this must run before that
     * entry is removed from both lists.
     */
    public void bakeOldestStroke() {
        Canvas canvas = new Canvas(baseBitmap);
        int width = (int) undoWidths.get(0);
        Paint paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Join.ROUND);
        paint.setStrokeCap(Cap.ROUND);
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC));
        paint.setStrokeWidth(width);
        canvas.drawPath((Path) undoPaths.get(0), paint);
    }

    public PointF getImageTranslation() {
        return drawingImageView.getTransForm();
    }

    public float getImageZoom() {
        return drawingImageView.getCurrentZoom();
    }

    /**
     * Requires screenSize to be set first. The image container gets the screen height minus the
     * top bar, and viewWidth and viewHeight become the box that createScaledSourceBitmap fits the
     * image into.
     */
    public void bindViews() {
        drawingImageView = findViewById(R.id.drawingImageView);
        brushView = findViewById(R.id.brushContainingView);
        topBar = findViewById(R.id.ll_top_bar);
        imageContainer = findViewById(R.id.rl_image_view_container);
        undoButton = findViewById(R.id.iv_undo);
        redoButton = findViewById(R.id.iv_redo);
        redoImage = findViewById(R.id.imgRedo);
        undoImage = findViewById(R.id.imgUndo);
        offsetSeekBar = findViewById(R.id.sb_offset);
        widthSeekBar = findViewById(R.id.sb_width);
        undoLabel = findViewById(R.id.undo_label);
        redoLabel = findViewById(R.id.redo_label);
        imageContainer.getLayoutParams().height = (screenSize.y - topBar.getLayoutParams().height);
        viewWidth = screenSize.x;
        viewHeight = imageContainer.getLayoutParams().height;
        undoButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                undo();
            }
        });
        redoButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                redo();
            }
        });
        drawingImageView.setOnTouchListener(new EraserTouchListener());
        // Progress is brushSize minus 20, so the range 0..150 maps to brush sizes 20..170.
        widthSeekBar.setMax(150);
        widthSeekBar.setProgress((int) (brushSize - 20.0f));
        widthSeekBar.setOnSeekBarChangeListener(new BrushSizeListener());
        offsetSeekBar.setMax(350);
        offsetSeekBar.setProgress(brushOffset);
        offsetSeekBar.setOnSeekBarChangeListener(new OffsetListener());
    }

    /**
     * Moves the most recent redo entry and its width back onto the undo lists, then repaints. Redo
     * is disabled when the last entry is taken.
     */
    public void redo() {
        int size = redoPaths.size();
        if (size != 0) {
            if (size == 1) {
                redoButton.setEnabled(false);
            }
            size--;
            undoPaths.add((Path) redoPaths.remove(size));
            undoWidths.add((int) redoWidths.remove(size));
            if (!undoButton.isEnabled()) {
                undoButton.setEnabled(true);
            }
            redrawAllStrokes();
            updateUndoRedoButtons();
        }
    }

    /**
     * Empties all four history lists and disables both buttons, as done whenever a new working
     * image is loaded.
     */
    public void clearHistory() {
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        undoPaths.clear();
        undoWidths.clear();
        redoPaths.clear();
        redoWidths.clear();
        updateUndoRedoButtons();
    }

    public void clearRedoHistory() {
        redoButton.setEnabled(false);
        redoPaths.clear();
        redoWidths.clear();
        updateUndoRedoButtons();
    }

    /**
     * Fits the image to the view: an image wider than it is tall is fitted to viewWidth, and any
     * other image to viewHeight. If fitting would enlarge it, the source object itself is returned
     * and hasScaledImage stays false. For example, 4000x3000 with viewWidth 1080 gives 1080x810 at
     * a ratio of 0.27.
     */
    public Bitmap createScaledSourceBitmap() {
        float width = sourceBitmap.getWidth();
        float height = sourceBitmap.getHeight();
        float scaledWidth, scaledHeight;

        if (width > height) {
            scaledWidth = viewWidth;
            scaledHeight = (viewWidth * height) / width;
        } else {
            scaledHeight = viewHeight;
            scaledWidth = (viewHeight * width) / height;
        }
        if (scaledWidth > width || scaledHeight > height) {
            return sourceBitmap;
        }

        Bitmap bitmap = Bitmap.createBitmap((int) scaledWidth, (int) scaledHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float scaleRatio = scaledWidth / width;
        Matrix matrix = new Matrix();
        // In both branches scaledHeight equals height*scaleRatio, so this vertical translation
        // works out to zero and the preview maps linearly onto the source.
        matrix.postTranslate(0.0f, (scaledHeight - (height * scaleRatio)) / 2.0f);
        matrix.preScale(scaleRatio, scaleRatio);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        canvas.drawBitmap(sourceBitmap, matrix, paint);
        hasScaledImage = true;
        return bitmap;
    }

    /**
     * Always writes to the same cache file, overwriting the previous save. PNG keeps the alpha
     * channel and ignores the quality value. After a successful write the bitmap is recycled, so
     * the caller must not use it again. Returns null if the write fails.
     */
    public Uri saveBitmapToFile(Bitmap bitmap) {
        File file = new File(getCacheDir(), "bg_erased.png");
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // The stream is closed in the finally block even when compression fails. Any
            // IOException becomes a null return, before the bitmap is recycled or scanned.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                if (!bitmap.compress(CompressFormat.PNG, 100, fos)) {
                    throw new IOException("PNG compression failed");
                }
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e2) {
            e2.printStackTrace();
            return null;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // The media scan runs asynchronously through MediaScanListener; the returned file Uri does
        // not wait for it.
        scanSavedFile(file.toString());
        return Uri.fromFile(file);
    }

    /**
     * The connection is kept in a field so the listener callbacks can reach it; a later call
     * replaces it.
     */
    public void scanSavedFile(String path) {
        mediaScanner = new MediaScannerConnection(getApplicationContext(), new MediaScanListener(path));
        mediaScanner.connect();
    }

    /**
     * Sends the toolbar's up arrow through the same exit confirmation.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Releases the previous working bitmaps and rebuilds them from sourceBitmap. The order
     * matters: baseBitmap is copied first, then originalBitmap is created blank, drawCanvas is
     * bound to it and the base is drawn in. The history is cleared because old paths belong to the
     * previous bitmaps.
     */
    public void loadSourceImage() {
        hasScaledImage = false;
        if (scaledSourceBitmap != null) {
            scaledSourceBitmap.recycle();
            scaledSourceBitmap = null;
        }
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        drawCanvas = null;
        scaledSourceBitmap = createScaledSourceBitmap();
        baseBitmap = scaledSourceBitmap.copy(Config.ARGB_8888, true);
        originalBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Config.ARGB_8888);
        drawCanvas = new Canvas(originalBitmap);
        drawCanvas.drawBitmap(baseBitmap, 0.0f, 0.0f, null);
        drawingImageView.setImageBitmap(originalBitmap);
        clearHistory();
        drawingImageView.setPan(false);
        brushView.invalidate();
    }

    /**
     * Mirror of redo: the newest stroke moves to the redo lists, and the repaint from baseBitmap
     * leaves it out.
     */
    public void undo() {
        int size = undoPaths.size();
        if (size != 0) {
            if (size == 1) {
                undoButton.setEnabled(false);
            }
            size--;
            redoPaths.add((Path) undoPaths.remove(size));
            redoWidths.add((int) undoWidths.remove(size));
            if (!redoButton.isEnabled()) {
                redoButton.setEnabled(true);
            }
            redrawAllStrokes();
            updateUndoRedoButtons();
        }
    }

    /**
     * Stores the finger position, the current offset and a radius of half brushSize in screen
     * pixels on the cursor view, then redraws it.
     */
    public void showBrushCursor(float x, float y) {
        brushView.offset = brushOffset;
        brushView.centerX = x;
        brushView.centerY = y;
        brushView.radius = brushSize / 2.0f;
        brushView.invalidate();
    }

    /**
     * Shifts the cursor by the change in offset: going from 250 to 300 moves centerY down by 50.
     */
    public void updateBrushOffset() {
        float offsetDelta = brushOffset - brushView.offset;
        brushView.centerY = brushView.centerY + offsetDelta;
        brushView.offset = brushOffset;
        brushView.invalidate();
    }

    public void updateBrushSize() {
        brushView.radius = brushSize / 2.0f;
        brushView.invalidate();
    }

    /**
     * Every back press asks for confirmation first; only OK leaves the screen, without saving.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(
                new androidx.appcompat.view.ContextThemeWrapper(this, R.style.AlertDialogTheme))
                .setMessage(getString(R.string.unsaved_changes_confirmation)).setCancelable(true)
                .setPositiveButton(android.R.string.ok, (di, i) -> onExitConfirmed(di, i))
                .setNegativeButton(android.R.string.cancel, null).create().show();
    }

    /**
     * Order matters here: screenSize must be measured before bindViews, and bindViews must run
     * before loadSourceImage uses the view size. Orientation 1 is portrait. If the input cannot be
     * decoded, the activity finishes without setting a result.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bg_eraser);
        setRequestedOrientation(1);
        EditorToolBar toolbar = (EditorToolBar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        InsetsUtils.applyInsetsToViews(this, R.id.rootView, R.id.toolbar, R.id.banner_ad_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activePath = new Path();
        getWindowManager().getDefaultDisplay().getSize(screenSize = new Point());
        bindViews();
        inputUri = getIntent().getParcelableExtra("input");
        try {
            sourceBitmap = Media.getBitmap(getContentResolver(), inputUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (sourceBitmap == null) {
            finish();
            return;
        }
        loadSourceImage();
        // The brush cursor starts at the centre of the screen.
        showBrushCursor(screenSize.x / 2, screenSize.y / 2);
        EventLogger.startScreen(this, "eraser");
        toolbar.setPrimaryButtonClickListener(this::onPrimaryButtonClick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (drawCanvas != null) {
            redrawAllStrokes();
        }
        if (baseBitmap != null) {
            baseBitmap.recycle();
            baseBitmap = null;
        }
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (scaledSourceBitmap != null) {
            scaledSourceBitmap.recycle();
            scaledSourceBitmap = null;
        }
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        // resultBitmap is released only when no save is pending or running, since SaveTask reads
        // it on a background thread.
        if (resultBitmap != null && (saveTask == null || saveTask.getStatus() == AsyncTask.Status.FINISHED)) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Drives the touchState machine for stroke drawing and view gestures.
     */
    private class EraserTouchListener implements View.OnTouchListener {
        private EraserTouchListener() {
        }

        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            // A second finger before strokeReady cancels the partial stroke by repainting from
            // history and resetting the path, then hands the event to the view. Once the stroke is
            // established, extra fingers fall through to the branches below.
            if (event.getPointerCount() != 1 && !strokeReady) {
                // Multi-touch before a stroke is established: drop the stroke and let the view zoom/pan
                if (moveCount > 0) {
                    redrawAllStrokes();
                    activePath.reset();
                    moveCount = 0;
                }
                drawingImageView.onTouchEvent(event);
                touchState = 2;
            } else if (action == MotionEvent.ACTION_DOWN) {
                pointInsideImage = false;
                drawingImageView.onTouchEvent(event);
                touchState = 1;
                moveCount = 0;
                strokeReady = false;
                startPath(event.getX(), event.getY());
                showBrushCursor(event.getX(), event.getY());
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Moves draw only while one-finger drawing is active, not after a gesture has
                // switched to state 2.
                if (touchState == 1) {
                    touchX = event.getX();
                    touchY = event.getY();
                    showBrushCursor(touchX, touchY);
                    addStrokePoint(originalBitmap, touchX, touchY);
                    drawActivePath();
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                // A stroke that never entered the image is discarded, but its pixels stay on the
                // canvas until the next redraw.
                if (touchState == 1) {
                    if (pointInsideImage) {
                        pushStrokeToHistory();
                    }
                }
                strokeReady = false;
                moveCount = 0;
                touchState = 0;
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                touchState = 0;
            }
            return true;
        }
    }

    /**
     * Raw AsyncTask whose generic methods delegate to the typed helpers below.
     */
    private class SaveTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            // Block touches while the result is being saved
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        /**
         * Any exception from the write is turned into a null Uri, which onSaveDone reports as a
         * failure.
         */
        protected Uri saveInBackground(String... params) {
            Uri uri = null;
            try {
                uri = saveBitmapToFile(resultBitmap);
            } catch (Exception e) {
            }
            return uri;
        }

        /**
         * Runs on the main thread after the write, restores touch input, returns the Uri and
         * closes the activity.
         */
        protected void onSaveDone(Uri uri) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Intent resultIntent = new Intent();
            // uri is null if saving failed. The caller receives it under "output" with RESULT_OK
            // (-1), or RESULT_CANCELED (0) when it is null.
            resultIntent.putExtra("output", uri);
            BackgroundEraserActivity.this.setResult(uri != null ? -1 : 0, resultIntent);
            finish();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return saveInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object uri) {
            onSaveDone((Uri) uri);
        }
    }

    /**
     * Starts the scan once the connection is up and disconnects when the scan completes, using the
     * activity's mediaScanner field.
     */
    class MediaScanListener implements MediaScannerConnectionClient {
        final String filePath;

        MediaScanListener(String path) {
            this.filePath = path;
        }

        public void onMediaScannerConnected() {
            mediaScanner.scanFile(this.filePath, null);
        }

        public void onScanCompleted(String path, Uri uri) {
            mediaScanner.disconnect();
        }
    }

    private class BrushSizeListener implements SeekBar.OnSeekBarChangeListener {
        private BrushSizeListener() {
        }

        /**
         * Maps progress 0..150 to brush sizes 20..170. Only the cursor changes here; strokeWidth
         * is recomputed when the next stroke starts.
         */
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            brushSize = progress + 20.0f;
            updateBrushSize();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    private class OffsetListener implements SeekBar.OnSeekBarChangeListener {
        private OffsetListener() {
        }

        /**
         * Progress is used directly as the offset in screen pixels, 0..350.
         */
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            brushOffset = progress;
            updateBrushOffset();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
