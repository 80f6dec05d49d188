/*
 * Drives a sticker editor over a PhotoEditorView: text, emoji and image overlays are inflated with
 * close, flip, rotate and scale handles and a MultiTouchListener, then tracked in addedViews, with
 * a redoViews stack that undo, redo, the close button and BrushDrawingView callbacks push and pop.
 * Selection is shown per overlay through its border frame and its stored touch listener, and it
 * reads saveSettings, so setSaveSettings must run before any overlay is added. Saving goes through
 * requestBitmap, BitmapSaveCallback and SaveTask, which renders on the main thread and writes an
 * animated WebP, a PNG, an ImageSaver preset or a padded 512x512 WebP in the background.
 */
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.example.samplestickerapp.stickermaker.photoeditor.StickerEditText;
import com.stickify.stickermaker.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the photo editor operations on a {@link PhotoEditorView} and reacts to
 * changes of its {@link BrushDrawingView}.
 */
public class PhotoEditorImpl implements PhotoEditor, BrushViewChangeListener {
    static {
        // The native WebP library is loaded only on API 24 and 25, the same check that makes
        // saveAsWebp call the native encoder instead of Bitmap.compress.
        if (isWebpEncodeSupported()) {
            System.loadLibrary("webp_wrap");
        }
    }

    /**
     * Initial scaleX and scaleY given to every new image overlay in createViewForType, so images
     * start at 0.56 of their laid-out size.
     */
    final float defaultImageScale = 0.56F;

    /**
     * Gesture state shared by the rotate and scale handles of every overlay; ACTION_DOWN on a
     * handle fills these in before ACTION_MOVE reads them, and because they are shared, one handle
     * drag is tracked at a time.
     */
    double touchDownX = 0.0;
    double touchDownY = 0.0;
    double startAngle = -1;
    double initialRotation = -1;
    float startScale = -1;

    private LayoutInflater layoutInflater;
    private OnPhotoEditorListener listener;
    private PhotoEditorView photoEditorView;
    private BrushDrawingView brushDrawingView;
    private boolean isTextPinchZoomable;
    private Typeface textTypeface;
    private Typeface emojiTypeface;
    private Context context;
    private View backgroundView;
    private ImageView imageSource;
    /**
     * Overlays in the order they were added, newest last; undo pops from the end, and the same
     * BrushDrawingView can appear once per onViewAdd call.
     */
    private List<View> addedViews;
    /**
     * Views taken off by undo, the close button or the brush callback, newest last, so redo
     * restores the most recently removed one first; clearAllViews empties it.
     */
    private List<View> redoViews;
    /**
     * Read by setSelectedState, setControlsVisibility and SaveTask; it stays null until
     * setSaveSettings is called.
     */
    private SaveSettings saveSettings;
    /**
     * Asset file names of the preset stickers added by addHammerSticker or addThugStickers;
     * SaveTask hands them to ImageSaver together with addedViews.
     */
    private String[] imagePaths = new String[3];

    /**
     * Maps each overlay root view to its MultiTouchListener so setSelectedState can enable or
     * disable touch on it; every creation path stores the entry before selecting the view.
     */
    private HashMap viewTouchListeners = new HashMap<>();

    /**
     * Called by the BrushDrawingView when a stroke starts; it only forwards a BRUSH_DRAWING start
     * event to the listener, if one is set.
     */
    @Override
    public void onStartDrawing() {
        if (listener != null) {
            listener.onStartViewChangeListener(ViewType.BRUSH_DRAWING);
        }
    }

    /**
     * Counterpart of onStartDrawing for the end of a stroke.
     */
    @Override
    public void onStopDrawing() {
        if (listener != null) {
            listener.onStopViewChangeListener(ViewType.BRUSH_DRAWING);
        }
    }

    /**
     * Called when the brush view reports an added stroke; the brush view itself is pushed onto
     * addedViews so that undo can tell a stroke is newest and hand the undo to the brush view.
     */
    @Override
    public void onViewAdd(BrushDrawingView brushDrawingView) {
        // Each reported stroke drops the newest redo entry; redo() never pops a BrushDrawingView
        // entry itself, so apart from clearAllViews this is the only place such an entry leaves
        // redoViews.
        if (redoViews.size() > 0) {
            redoViews.remove(redoViews.size() - 1);
        }
        addedViews.add(brushDrawingView);
        if (listener != null) {
            listener.onAddViewListener(ViewType.BRUSH_DRAWING, addedViews.size());
        }
    }

    /**
     * Called when the brush view reports a removed stroke; it pops the newest entry of addedViews
     * whatever its type and moves it onto redoViews.
     */
    @Override
    public void onViewRemoved(BrushDrawingView brushDrawingView) {
        if (!addedViews.isEmpty()) {
            View removeView = addedViews.remove(addedViews.size() - 1);
            // Brush entries are not taken out of the layout here; only other overlays are detached
            // from the added-subviews container.
            if (!(removeView instanceof BrushDrawingView)) {
                photoEditorView.getAddedSubViews().removeView(removeView);
            }
            redoViews.add(removeView);
        }
        if (listener != null) {
            listener.onViewCountChanged(addedViews.size());
            listener.onRemoveViewListener(ViewType.BRUSH_DRAWING, addedViews.size());
        }
    }

    /**
     * Whether any view has been added to the {@link PhotoEditorView}
     *
     * @return true if there are added views, otherwise false
     * @see #addedViews
     */
    public boolean hasAddedViews() {
        return addedViews != null && addedViews.size() > 0;
    }

    /**
     * Adds the view centered in the layout and notifies the listener
     *
     * @param rootView {@link View} to add
     * @param viewType {@link ViewType} of the view to add
     */
    private void addViewToLayout(final View rootView, final ViewType viewType) {
        // WRAP_CONTENT plus CENTER_IN_PARENT places each new overlay in the middle of the
        // container; these params stay on the view and apply again when redo re-adds it without
        // params.
        final RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        photoEditorView.getAddedSubViews().addView(rootView, layoutParam);
        // Appended after attaching, so the count passed to onAddViewListener already includes the
        // new overlay, e.g. 1 for the first one.
        addedViews.add(rootView);
        if (listener != null) {
            listener.onAddViewListener(viewType, addedViews.size());
        }
    }

    /**
     * Adds an emoji as a text view on {@link PhotoEditorView}
     *
     * @param emojiTypeface typeface for the emoji, may be null
     * @param text          {@link String} to be added as a view on {@link PhotoEditorView}
     */
    public void addEmojiText(final Typeface emojiTypeface, final String text) {
        // Brush mode is turned off so the following touches reach the new emoji instead of drawing
        // strokes.
        brushDrawingView.setBrushDrawingMode(false);
        final ViewType viewType = ViewType.EMOJI;
        final View rootView = createViewForType(viewType);

        // The parameter shadows the field: createViewForType already applied the field typeface,
        // and a non-null argument replaces it here.
        StickerEditText textInputTv = rootView.findViewById(R.id.tvPhotoEditorText);
        if (emojiTypeface != null) {
            textInputTv.setTypeface(emojiTypeface);
        }
        // setTextSize(float) takes scaled pixels, so emojis start at 56 sp whatever the screen
        // density.
        textInputTv.setTextSize(56);
        textInputTv.setText(text);
        textInputTv.setStyle(TextStyle.DEFAULT);

        // Both entries of the pair are white; onLongClick never reads them back for emojis because
        // it only reacts to TEXT overlays.
        textInputTv.setColorCombo(new ColorPair(Color.WHITE, Color.WHITE));

        // Null image path: only the preset asset stickers pass a path to the touch listener.
        MultiTouchListener multiTouchListener = createTouchListener(rootView, viewType, null);

        rootView.setOnTouchListener(multiTouchListener);
        // Stored before addViewToLayout and selectView because setSelectedState looks the listener
        // up in this map and dereferences it directly.
        viewTouchListeners.put(rootView, multiTouchListener);
        addViewToLayout(rootView, viewType);
        selectView(rootView);
    }

    /**
     * This will add image on {@link PhotoEditorView}
     *
     * @param desiredImage path or address of the image to load
     */
    public void addImage(@NonNull final String desiredImage) {
        final ViewType viewType = ViewType.IMAGE;
        final View rootView = createViewForType(viewType);
        ImageView imageView = rootView.findViewById(R.id.imgPhotoEditorImage);
        // Glide loads the path asynchronously into the ImageView, so the overlay may be added and
        // selected before its picture appears.
        Glide.with(context).load(desiredImage).into(imageView);

        MultiTouchListener multiTouchListener = createTouchListener(rootView, viewType, null);
        rootView.setOnTouchListener(multiTouchListener);
        viewTouchListeners.put(rootView, multiTouchListener);
        addViewToLayout(rootView, viewType);
        selectView(rootView);
    }

    /**
     * Selection is exclusive: every tracked overlay is deselected, which also disables its touch
     * listener, before this one is marked selected.
     */
    private void selectView(View rootView) {
        deselectAllViews();
        setSelectedState(rootView, true);
    }

    /**
     * Gesture callbacks for one overlay: a tap selects it, and a long press on a TEXT overlay
     * reads its current text, colors, shape, size and style back and hands them to
     * onEditTextChangeListener; other types ignore long presses.
     */
    private MultiTouchListener.OnGestureControl createGestureControl(final View rootView, final ViewType viewType) {
        return new MultiTouchListener.OnGestureControl() {
            @Override
            public void onClick() {
                selectView(rootView);
            }

            @Override
            public void onLongClick() {
                if (viewType == ViewType.TEXT) {
                    StickerEditText textInputTv = rootView.findViewById(R.id.tvPhotoEditorText);
                    String text = textInputTv.getText().toString();
                    int colorCode = textInputTv.getColorCombo().getTextColor();
                    int backgroundColor = textInputTv.getColorCombo().getBackgroundColor();
                    // addText and updateTextView store the background shape int in this tag, which
                    // this cast expects.
                    int backgroundShape = (int) textInputTv.getTag();
                    // getTextSize returns pixels, so dividing by density gives back a
                    // density-independent size, e.g. 112 px at density 2.0 gives 56.
                    float scale = textInputTv.getTextSize() / rootView.getResources().getDisplayMetrics().density;
                    TextStyle style = textInputTv.getStyle();
                    if (listener != null) {
                        listener.onEditTextChangeListener(rootView, text, colorCode, backgroundColor, backgroundShape, scale, style);
                    }
                }
            }
        };
    }

    /**
     * Each listener gets the editor views and the current OnPhotoEditorListener; the gesture
     * control is attached afterwards so taps and long presses route back to this editor.
     */
    private MultiTouchListener createTouchListener(View rootView, ViewType viewType, String imagePath) {
        MultiTouchListener multiTouchListener = new MultiTouchListener(
                backgroundView,
                photoEditorView,
                imageSource,
                listener,
                imagePath
        );
        multiTouchListener.setOnGestureControl(createGestureControl(rootView, viewType));
        return multiTouchListener;
    }

    /**
     * Views without frmBorder are left alone; for others the border drawable, handle visibility,
     * the frame tag and the touch listener's enabled state all follow isSelected.
     */
    private void setSelectedState(View rootView, boolean isSelected) {
        View frmBorder = rootView.findViewById(R.id.frmBorder);
        if (frmBorder == null) {
            return;
        }
        ImageView imgClose = rootView.findViewById(R.id.imgPhotoEditorClose);
        ImageView rotateImg = rootView.findViewById(R.id.imgPhotoEditorRotate);
        ImageView imgFlip = rootView.findViewById(R.id.imgPhotoEditorFlip);
        ImageView imgScale = rootView.findViewById(R.id.imgPhotoEditorScale);
        frmBorder.setBackgroundResource(isSelected ? R.drawable.rounded_border_rotated_blk : 0);
        // Close and flip stay hidden while saveSettings.lockControls is true, even on a selected
        // overlay, whereas rotate and scale still show.
        imgClose.setVisibility(isSelected && !saveSettings.lockControls ? View.VISIBLE : View.GONE);
        imgFlip.setVisibility(isSelected && !saveSettings.lockControls ? View.VISIBLE : View.GONE);
        rotateImg.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        imgScale.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        // The Boolean tag on the frame records the selection; clearImageBorders resets it to
        // false.
        frmBorder.setTag(isSelected);
        MultiTouchListener mtl = (MultiTouchListener) viewTouchListeners.get(rootView);
        // Touch is disabled for every overlay that is not selected, so only the selected one
        // reacts to drags.
        mtl.setTouchDisabled(!isSelected);
    }

    /**
     * Runs before a save: for each IMAGE overlay only, the border drawable is removed and the
     * frame tag set to false, while handles and touch state stay as they are; SaveTask hides the
     * remaining controls in onPreExecute.
     */
    private void clearImageBorders() {
        for (int i = 0; i < addedViews.size(); i++) {
            Object viewTag = addedViews.get(i).getTag();
            // The identity comparison works because ViewType is an enum; the null and instanceof
            // tests keep untagged views out.
            if (viewTag != null && viewTag instanceof ViewType && viewTag == ViewType.IMAGE) {
                FrameLayout frame = addedViews.get(i).findViewById(R.id.frmBorder);
                frame.setBackgroundResource(0);
                frame.setTag(false);
            }
        }
    }

    /**
     * Close and flip are toggled only when hideViewsWhileSaving and lockControls are both false.
     * The border, rotate and scale always follow the given visibility.
     */
    private void setControlsVisibility(View view, int visibility) {
        // Only the scale handle calls this, with VISIBLE on both touch down and touch up, so in
        // practice it redraws the border and reshows the handles of the view being scaled.
        if (visibility == View.GONE) {
            View border = view.findViewById(R.id.frmBorder);
            border.setBackgroundResource(0);
        } else {
            View border = view.findViewById(R.id.frmBorder);
            border.setBackgroundResource(R.drawable.rounded_border_rotated_blk);
        }
        if (!saveSettings.hideViewsWhileSaving && !saveSettings.lockControls) {
            View closeImgView = view.findViewById(R.id.imgPhotoEditorClose);
            closeImgView.setVisibility(visibility);
            View flipImgView = view.findViewById(R.id.imgPhotoEditorFlip);
            flipImgView.setVisibility(visibility);
        }
        View rotateImgView = view.findViewById(R.id.imgPhotoEditorRotate);
        rotateImgView.setVisibility(visibility);

        View scaleImgView = view.findViewById(R.id.imgPhotoEditorScale);
        scaleImgView.setVisibility(visibility);
    }

    /**
     * Inflates the layout for one overlay type and wires its handles: close removes it, flip
     * mirrors the content, and the rotate and scale handles compute angle and size from raw touch
     * points relative to getViewCenter. Types other than TEXT, IMAGE and EMOJI return null without
     * any wiring.
     */
    private View createViewForType(ViewType viewType) {
        final View rootView;
        switch (viewType) {
            case TEXT:
                // Inflated without a parent and so without params; addViewToLayout supplies them.
                rootView = layoutInflater.inflate(R.layout.view_photo_editor_text, null);
                StickerEditText textInputTv = rootView.findViewById(R.id.tvPhotoEditorText);
                textInputTv.setVisibility(View.VISIBLE);

                // Centered gravity is only applied to text overlays when a default text typeface
                // was set through the Builder.
                if (textTypeface != null) {
                    textInputTv.setGravity(Gravity.CENTER);
                    if (textTypeface != null) {
                        textInputTv.setTypeface(textTypeface);
                    }
                }
                break;
            case IMAGE:
                rootView = layoutInflater.inflate(R.layout.view_photo_editor_image, null);
                rootView.setScaleX(defaultImageScale);
                rootView.setScaleY(defaultImageScale);
                MultiTouchListener.refreshLayout(rootView);
                break;
            case EMOJI:
                rootView = layoutInflater.inflate(R.layout.view_photo_editor_text, null);
                StickerEditText emojiTextView = rootView.findViewById(R.id.tvPhotoEditorText);
                emojiTextView.setVisibility(View.VISIBLE);
                if (emojiTypeface != null) {
                    emojiTextView.setTypeface(emojiTypeface);
                }
                emojiTextView.setGravity(Gravity.CENTER);
                emojiTextView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                break;
            default:
                rootView = null;
        }

        if (rootView != null) {
            // The ViewType tag is how undo, redo, clearImageBorders and the capture loops
            // recognise an overlay's kind after creation.
            rootView.setTag(viewType);
            ImageView imgClose = rootView.findViewById(R.id.imgPhotoEditorClose);
            ImageView imgFlip = rootView.findViewById(R.id.imgPhotoEditorFlip);
            ImageView rotateImgView = rootView.findViewById(R.id.imgPhotoEditorRotate);
            ImageView scaleImgView = rootView.findViewById(R.id.imgPhotoEditorScale);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Close routes through removeAddedView, so the overlay lands on redoViews and
                    // can be brought back with redo.
                    removeAddedView(rootView, viewType);
                }
            });
            imgFlip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flipping turns the inner content, not rootView, by 180 degrees around the Y
                    // axis, so the border and handles keep their orientation; a second tap reaches
                    // 360, which looks unflipped.
                    switch (viewType) {
                        case TEXT:
                            StickerEditText textInputTv = rootView.findViewById(R.id.tvPhotoEditorText);
                            textInputTv.setRotationY(textInputTv.getRotationY() + 180);
                            break;
                        case IMAGE:
                            ImageView imageView = rootView.findViewById(R.id.imgPhotoEditorImage);
                            imageView.setRotationY(imageView.getRotationY() + 180);
                            break;
                        case EMOJI:
                            StickerEditText emojiTextView = rootView.findViewById(R.id.tvPhotoEditorText);
                            emojiTextView.setRotationY(emojiTextView.getRotationY() + 180);
                            break;
                    }
                }
            });
            rotateImgView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // The center is recomputed on every event so it follows the view while it is
                    // moved or rotated.
                    double[] viewCenter = getViewCenter(rootView);
                    double x = viewCenter[0];
                    double y = viewCenter[1];
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            touchDownX = event.getRawX();
                            touchDownY = event.getRawY();
                            // Screen y grows downward, so y - touchY makes the angle
                            // counterclockwise-positive in degrees: a touch straight right of the
                            // center gives 0, straight above gives 90.
                            startAngle = Math.atan2(y - touchDownY, touchDownX - x) * 180 / Math.PI;
                            initialRotation = rootView.getRotation();
                            break;
                        }

                        case MotionEvent.ACTION_MOVE:
                            double newAngle = Math.atan2(y - event.getRawY(), event.getRawX() - x) * 180 / Math.PI;
                            // The change since touch down is subtracted because View rotation is
                            // clockwise-positive: going from startAngle 0 to newAngle 90 (right of
                            // center to above it) sets rotation to initialRotation - 90, turning
                            // the view counterclockwise with the finger.
                            rootView.setRotation((float) (initialRotation + startAngle - newAngle));
                            rootView.requestLayout();
                            MultiTouchListener.refreshLayout(rootView);
                            break;
                        case MotionEvent.ACTION_UP:

                            break;
                    }
                    return true;
                }
            });
            scaleImgView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    double[] viewCenter = getViewCenter(rootView);
                    double x = viewCenter[0];
                    double y = viewCenter[1];
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            setControlsVisibility(rootView, View.VISIBLE);
                            touchDownX = event.getRawX();
                            touchDownY = event.getRawY();
                            // Only scaleX is recorded since this handle sets both axes to the same
                            // value.
                            startScale = rootView.getScaleX();
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            float scaleX;
                            // The axis with the larger offset at touch down is used, so the ratio
                            // is not taken over a near-zero distance; e.g. touch down 100 px right
                            // of center at startScale 1, then dragging to 150 px right gives 1.5.
                            if (Math.abs(touchDownX - x) > Math.abs(touchDownY - y)) {
                                double dis = event.getRawX() - x;
                                double touchDis = touchDownX - x;
                                scaleX = (float) (dis / touchDis) * startScale;
                            } else {
                                double dis = event.getRawY() - y;
                                double touchDis = touchDownY - y;
                                scaleX = (float) (dis / touchDis) * startScale;
                            }
                            // Results are clamped to minScale and maxScale; dragging across the
                            // center makes the ratio negative, which the lower bound turns into
                            // 0.1.
                            if (scaleX > maxScale) scaleX = maxScale;
                            if (scaleX < minScale) scaleX = minScale;
                            rootView.setScaleX(scaleX);
                            rootView.setScaleY(scaleX);
                            rootView.requestLayout();
                            MultiTouchListener.refreshLayout(rootView);
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            setControlsVisibility(rootView, View.VISIBLE);
                            break;
                        }
                    }
                    return true;
                }
            });
        }
        return rootView;
    }

    /**
     * Removes one overlay only when it is tracked: it is detached from the container, moved from
     * addedViews to redoViews and the listener gets the new count; unknown views are ignored.
     */
    private void removeAddedView(View rootView, ViewType viewType) {
        if (addedViews.size() > 0) {
            if (addedViews.contains(rootView)) {
                photoEditorView.getAddedSubViews().removeView(rootView);
                addedViews.remove(rootView);
                redoViews.add(rootView);

                if (listener != null) {
                    listener.onViewCountChanged(addedViews.size());
                    listener.onRemoveViewListener(viewType, addedViews.size());
                }
            }
        }
    }

    /**
     * Undoes the newest entry of addedViews. A BrushDrawingView on top is not popped here; the
     * brush view's own undo result is returned instead. Other overlays are detached and pushed
     * onto redoViews, and the result is whether any entry remains, which is also false on an empty
     * list.
     */
    public boolean undo() {
        if (addedViews.size() > 0) {
            final View removeView = addedViews.get(addedViews.size() - 1);
            if (removeView instanceof BrushDrawingView) {
                return brushDrawingView != null && brushDrawingView.undo();
            } else {
                addedViews.remove(addedViews.size() - 1);
                photoEditorView.getAddedSubViews().removeView(removeView);
                redoViews.add(removeView);
                if (listener != null) {
                    listener.onViewCountChanged(addedViews.size());
                    Object viewTag = removeView.getTag();
                    if (viewTag != null && viewTag instanceof ViewType) {
                        listener.onRemoveViewListener((ViewType) viewTag, addedViews.size());
                    }
                }
            }
        }
        return addedViews.size() != 0;
    }

    /**
     * The newest redo entry is re-attached without layout params, so the centered WRAP_CONTENT
     * params it kept from addViewToLayout apply again, and its translation, rotation and scale
     * come back with the same view object. A BrushDrawingView entry stays on redoViews and redo is
     * delegated to the brush view; otherwise the result is whether redo entries remain.
     */
    public boolean redo() {
        if (redoViews.size() > 0) {
            final View redoView = redoViews.get(redoViews.size() - 1);
            final Object viewTag = redoView.getTag();
            if (redoView instanceof BrushDrawingView) {
                return brushDrawingView != null && brushDrawingView.redo();
            } else {
                redoViews.remove(redoViews.size() - 1);
                photoEditorView.getAddedSubViews().addView(redoView);
                addedViews.add(redoView);
                if (listener != null && viewTag != null && viewTag instanceof ViewType) {
                    listener.onAddViewListener((ViewType) viewTag, addedViews.size());
                }
            }
        }
        return redoViews.size() != 0;
    }

    /**
     * Brush settings are forwarded only when a BrushDrawingView exists; without one, the setters
     * do nothing and getBrushColor returns 0.
     */
    public void setBrushDrawingMode(boolean brushDrawingMode) {
        if (brushDrawingView != null)
            brushDrawingView.setBrushDrawingMode(brushDrawingMode);
    }

    public Boolean isBrushDrawingMode() {
        return brushDrawingView != null && brushDrawingView.getBrushDrawingMode();
    }

    public boolean canRedo() {
        return redoViews != null && redoViews.size() > 0;
    }


    public void setBrushSize(float size) {
        if (brushDrawingView != null)
            brushDrawingView.setBrushSize(size);
    }

    /**
     * Sets the brush opacity given in percent
     */
    public void setOpacity(@IntRange(from = 0, to = 100) int opacity) {
        if (brushDrawingView != null) {
            // Percent to alpha: 50 becomes (int)(0.5 * 255.0) = 127, and 100 becomes 255.
            opacity = (int) ((opacity / 100.0) * 255.0);
            brushDrawingView.setOpacity(opacity);
        }
    }

    public void setBrushColor(@ColorInt int color) {
        if (brushDrawingView != null)
            brushDrawingView.setBrushColor(color);
    }

    public int getBrushColor() {
        if (brushDrawingView != null)
            return brushDrawingView.getBrushColor();
        return 0;
    }

    /**
     * Empties the editor: every overlay is detached, the brush view re-attached if it had entries
     * in addedViews, both stacks cleared and the brush view's drawing cleared, so nothing can be
     * undone or redone afterwards.
     */
    public void clearAllViews() {
        for (int i = 0; i < addedViews.size(); i++) {
            if (addedViews.get(i) instanceof BrushDrawingView) {
                photoEditorView.removeView(addedViews.get(i));
            } else {
                photoEditorView.getAddedSubViews().removeView(addedViews.get(i));
            }
        }
        // The loop takes the brush view out of photoEditorView exactly when it had entries, so it
        // is added back here under the same condition to stay available for new strokes.
        if (addedViews.contains(brushDrawingView)) {
            photoEditorView.addView(brushDrawingView);
        }
        addedViews.clear();
        redoViews.clear();
        notifyBrushViewChanged();
    }

    private void notifyBrushViewChanged() {
        if (brushDrawingView != null)
            brushDrawingView.clearAll();
    }

    /**
     * Bounds applied by the scale handle to the shared scaleX and scaleY.
     */
    private float minScale = 0.1f;
    private float maxScale = 10.0f;

    /**
     * Class is used to create multiple parameters options for {@link PhotoEditorImpl} object.
     */
    public static class Builder {
        private View backgroundView;
        private Context context;
        private PhotoEditorView photoEditorView;
        private Typeface textTypeface;
        private Typeface emojiTypeface;
        private ImageView imageSource;
        private BrushDrawingView brushDrawingView;
        private boolean isTextPinchZoomable = true;
        private boolean isCanvasTransparent = false;

        /**
         * The source image and brush view are taken from the PhotoEditorView here; the editor
         * constructor registers itself on that brush view, so it must not be null.
         */
        public Builder(Context context, PhotoEditorView photoEditorView) {
            this.context = context;
            this.photoEditorView = photoEditorView;
            this.imageSource = photoEditorView.getSource();
            this.brushDrawingView = photoEditorView.getBrushDrawingView();
        }

        /**
         * Sets default text font to be add on image
         *
         * @param textTypeface {@link Typeface} font family
         * @return {@link Builder} instant to build {@link PhotoEditorImpl}
         */
        public Builder setTextTypeface(Typeface textTypeface) {
            this.textTypeface = textTypeface;
            return this;
        }

        /**
         * If set true user can do pinch zoom to scale text size
         *
         * @param isTextPinchZoomable flag to enable disable scalable text size
         * @return {@link Builder} instant to build {@link PhotoEditorImpl}
         */
        public Builder setPinchTextScalable(boolean isTextPinchZoomable) {
            this.isTextPinchZoomable = isTextPinchZoomable;
            return this;
        }

        /**
         * Sets whether the {@link PhotoEditorView} canvas is transparent
         *
         * @return {@link Builder} instant to build {@link PhotoEditorImpl}
         */
        public Builder setCanvasTransparent(boolean isCanvasTransparent) {
            this.isCanvasTransparent = isCanvasTransparent;
            return this;
        }

        /**
         * The Builder only collects settings; the editor registers itself as the brush listener
         * and creates its stacks when built.
         */
        public PhotoEditorImpl build() {
            return new PhotoEditorImpl(this);
        }
    }

    /**
     * Saves a bitmap as WebP, lowering the quality until it is smaller than 100 KB
     *
     * @param in              an bitmap object to be saved
     * @param outputStream    the file to write
     * @throws IOException    if writing fails or no quality fits the limit
     */
    public static void saveAsWebp(Bitmap in, File outputStream)
            throws IOException {
        // Opening without append truncates the file before encoding starts; if no quality fits, it
        // is left empty and an IOException is thrown.
        FileOutputStream out = new FileOutputStream(outputStream, false);
        // convert android bitmap into webp and save to outputStream
        if (isWebpEncodeSupported()) {
            // copyPixelsToBuffer writes raw pixel rows, so stride is bytes per row, e.g. a 512x512
            // ARGB_8888 bitmap has 1,048,576 bytes and a stride of 2048.
            int byteCount = in.getByteCount();
            ByteBuffer byteBuffer = ByteBuffer.allocate(byteCount);
            in.copyPixelsToBuffer(byteBuffer);
            byte[] byteArray = byteBuffer.array();
            int stride = byteCount / in.getHeight();
            //use a loop to find a quality that fits the limit
            for (int i = 100; i > 10; i -= 10) {
                // Qualities tried are 100, 90, ..., 20, nine attempts, since the loop stops before
                // 10.
                byte[] byteContent = webp.WebpCodec.encodeRgba(byteArray,
                        in.getWidth(),
                        in.getHeight(),
                        stride, i);
                // Integer division puts the limit at 102,399 bytes: 102,399 / 1024 is 99 and
                // passes, while 102,400 / 1024 is 100 and fails.
                if (byteContent.length / 1024 < 100) {
                    BufferedOutputStream outs = new BufferedOutputStream(out);
                    outs.write(byteContent);
                    outs.flush();
                    // Closing the buffered stream also closes out.
                    outs.close();
                    return;
                }
            }
            out.close();
            throw new IOException("webp compression failed");
        } else {
            // On other API levels the platform WEBP compress format is used with the same quality
            // steps and size limit.
            for (int i = 100; i > 10; i -= 10) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                in.compress(Bitmap.CompressFormat.WEBP, i, stream);
                if (stream.toByteArray().length / 1024 < 100) {
                    out.write(stream.toByteArray());
                    out.close();
                    return;
                }
            }
            out.close();
            throw new IOException("webp compression failed");
        }
    }

    /**
     * True only on API 24 and 25; this decides both whether the native library is loaded and which
     * branch saveAsWebp takes.
     */
    private static boolean isWebpEncodeSupported() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N ||
                Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    /**
     * Drops the first two characters and reads the rest as a hex code point, e.g. "U+0041" gives
     * 65 and then "A"; a remainder that is not hex yields an empty string.
     */
    private static String hexToString(@NonNull String unicodeHexCode) {
        try {
            int unicode = Integer.parseInt(unicodeHexCode.substring(2), 16);
            return new String(Character.toChars(unicode));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * pad a bitmap to square and scale it to 512x512
     */
    public static Bitmap padToSquare(Bitmap bitmap) {
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();

        // The longer side sets the square, so a 300x200 bitmap gets a 300x300 canvas and is drawn
        // at (0, 50), leaving transparent bands above and below before it is scaled to 512x512.
        int sizeSrc = Math.max(srcHeight, srcWidth);

        Bitmap newBitmap = Bitmap.createBitmap(
                sizeSrc,
                sizeSrc,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);

        canvas.drawBitmap(bitmap,
                (sizeSrc - srcWidth) / 2,
                (sizeSrc - srcHeight) / 2,
                null);
        // Scaling is done without bilinear filtering.
        return Bitmap.createScaledBitmap(newBitmap, 512, 512, false);
    }

    /**
     * Snaps to 0, 90, 180, 270 or -90 when strictly within 10 degrees, e.g. 85 gives 90 but 100
     * stays 100 because a distance of exactly 10 is not below the limit; values near 360 or -180
     * come back unchanged since those targets are not checked.
     */
    public static float snapToRightAngle(float currentAngle) {
        if (Math.abs(currentAngle - 0f) < 10f) {
            return 0f;
        } else if (Math.abs(currentAngle - 90f) < 10f) {
            return 90f;
        } else if (Math.abs(currentAngle - 180f) < 10f) {
            return 180f;
        } else if (Math.abs(currentAngle - 270f) < 10f) {
            return 270f;
        } else if (Math.abs(currentAngle - -90f) < 10f) {
            return -90f;
        }
        return currentAngle;
    }

    /**
     * Exact float comparison against the five values snapToRightAngle can snap to: 90f passes,
     * 89.9f does not.
     */
    public static boolean isRightAngle(float currentAngle) {
        return currentAngle == 0f
                || currentAngle == 90f
                || currentAngle == 180f
                || currentAngle == 270f
                || currentAngle == -90f;
    }

    /**
     * Turns every entry of the emoji_codes string array into its character through hexToString,
     * keeping order; unparsable entries become empty strings in the list.
     */
    public static ArrayList<String> getEmojis(Context context) {
        ArrayList<String> emojis = new ArrayList<>();
        String[] emojiCodes = context.getResources().getStringArray(R.array.emoji_codes);
        for (String emojiCode : emojiCodes) {
            emojis.add(hexToString(emojiCode));
        }
        return emojis;
    }

    /**
     * Composites the edited layer onto each frame of the source animated WebP. With no added views
     * the source bytes are copied to imagePath unchanged. Otherwise every frame is decoded, drawn
     * over, scaled to 512, re-encoded and given its offsets, blend mode and a duration of at least
     * 8, and the codec assembles them into one file.
     */
    private void saveAnimatedWebp(Bitmap desiredImage, String imagePath, Uri fileSource) throws IOException {
        byte[] originalAnim = BitmapFrameUtils.readBytes(
                new File(fileSource.getPath()));
        if (!hasAddedViews()) {
            FileOutputStream copyOut = new FileOutputStream(imagePath);
            copyOut.write(originalAnim);
            copyOut.close();
            return;
        }
        // The native frame buffer, size table and frame info are all sized by the frame count and
        // filled slot by slot in the loop.
        final int nFrames = webp.WebpCodec.getFrameCount(originalAnim, originalAnim.length);
        webp.FrameBuffer animEncoder = webp.WebpCodec.createFrameBuffer(nFrames);
        webp.FrameSizes frameEncoder = webp.WebpCodec.createFrameSizes(nFrames);
        long framePtr = webp.WebpCodec.createFrameInfo(nFrames);

        // The layer passes through scaleToSize twice, first with a quarter of the editor height
        // and then with the full height, the same target used for each decoded frame below.
        Bitmap layeredBitmap = BitmapFrameUtils.scaleToSize(
                BitmapFrameUtils.scaleToSize(
                        desiredImage,
                        photoEditorView.getHeight() / 4),
                photoEditorView.getHeight());


        int[] offsetXCtx = new int[1];
        int[] offsetYCtx = new int[1];
        // draw the edited layer on every frame of the source animation
        for (int i = 1; i <= nFrames; i++) {
            // Frames are numbered from 1 for getFrame and encodeFrame, while the codec slots use i
            // - 1, so frame 1 fills slot 0.
            BitmapFrameUtils.FrameData frameData = BitmapFrameUtils.getFrame(originalAnim, i);
            byte[] frameBytes = frameData.data;
            Bitmap originalFrame = BitmapFrameUtils.scaleToSize(
                    BitmapFactory.decodeByteArray(frameBytes, 0, frameBytes.length),
                    photoEditorView.getHeight());

            // The layer is drawn through the source ImageView's current image matrix.
            final Matrix imageMatrix = photoEditorView.source.getImageMatrix();

            Canvas canvas = new Canvas(originalFrame);
            canvas.drawBitmap(layeredBitmap, imageMatrix, null);
            Bitmap sizedFrame = BitmapFrameUtils.scaleToSize(originalFrame, 512);
            // Durations below 8 are raised to 8, so a frame with duration 0 gets 8.
            webp.WebpCodec.setFrameInfo(framePtr,
                    i - 1,
                    frameData.offsetX,
                    frameData.offsetY,
                    frameData.blend,
                    Math.max(frameData.duration, 8),
                    0,
                    0);
            byte[] imgBytesData = BitmapFrameUtils.encodeFrame(sizedFrame, i, 10);
            webp.WebpCodec.putFrame(
                    animEncoder,
                    i - 1,
                    imgBytesData,
                    imgBytesData.length);
            webp.WebpCodec.putFrameSize(
                    frameEncoder,
                    i - 1,
                    imgBytesData.length);
            // The decoded frame is recycled once encoded, releasing its pixels before the next
            // frame is decoded.
            originalFrame.recycle();
        }
        byte[] animBytes = webp.WebpCodec.assembleAnimation(
                animEncoder,
                frameEncoder,
                offsetXCtx,
                offsetYCtx,
                nFrames,
                framePtr);
        FileOutputStream out = new FileOutputStream(imagePath);
        out.write(animBytes);
        out.close();
    }

    /**
     * The padded bitmap is first written through saveAsWebp, then the same file is reopened
     * without append and overwritten with a PNG at quality 100, so the final file holds PNG bytes;
     * a WebP size failure still throws an IOException before the PNG step.
     */
    private void saveAsPng(Bitmap desiredImage, String imagePath) throws IOException {
        final File file = new File(imagePath);
        final Bitmap squareBitmap = PhotoEditorImpl.padToSquare(desiredImage);
        saveAsWebp(squareBitmap, file);
        FileOutputStream stream = new FileOutputStream(file, false);
        ByteArrayOutputStream qualityHint = new ByteArrayOutputStream();
        squareBitmap.compress(Bitmap.CompressFormat.PNG, 100, qualityHint);
        stream.write(qualityHint.toByteArray());
        stream.close();
    }

    /**
     * Used for NORMAL stickers: pad to a square, scale to 512x512 and write as WebP under the 100
     * KB limit of saveAsWebp.
     */
    private void saveAsSquareWebp(Bitmap desiredImage, String imagePath) throws IOException {
        final File file = new File(imagePath);
        final Bitmap squareBitmap = padToSquare(desiredImage);
        saveAsWebp(squareBitmap, file);
    }

    /**
     * Walks the children of the added-subviews container rather than addedViews, and null-checks
     * each control because a child may lack any of them; views are not deselected, so their touch
     * state is kept.
     */
    public void hideAllControls() {
        for (int i = 0; i < photoEditorView.getAddedSubViews().getChildCount(); i++) {
            View rootView = photoEditorView.getAddedSubViews().getChildAt(i);
            FrameLayout frmBorder = rootView.findViewById(R.id.frmBorder);
            if (frmBorder != null) {
                frmBorder.setBackgroundResource(0);
            }
            ImageView imgClose = rootView.findViewById(R.id.imgPhotoEditorClose);
            if (imgClose != null) {
                imgClose.setVisibility(View.GONE);
            }
            ImageView imgFlip = rootView.findViewById(R.id.imgPhotoEditorFlip);
            if (imgFlip != null) {
                imgFlip.setVisibility(View.GONE);
            }
            ImageView rotateImgView = rootView.findViewById(R.id.imgPhotoEditorRotate);
            if (rotateImgView != null) {
                rotateImgView.setVisibility(View.GONE);
            }
            ImageView scaleImgView = rootView.findViewById(R.id.imgPhotoEditorScale);
            if (scaleImgView != null) {
                scaleImgView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts a save: image borders are cleared, then the PhotoEditorView is asked for a bitmap,
     * and its callback starts a SaveTask that renders and writes the file with the animated, PNG
     * and listener choices captured here.
     */
    public void saveImage(
            @NonNull final String imagePath,
            @NonNull final SaveSettings saveFileOptions,
            @NonNull final OnSaveListener onSaveListener,
            final boolean saveAsPng,
            @Nullable final Uri fileSource,
            final boolean saveAnimated) {
        Log.d("PhotoEditor", "Image Path: " + imagePath);
        clearImageBorders();
        BitmapSaveCallback callback = new BitmapSaveCallback(
                this,
                saveAnimated,
                imagePath,
                fileSource,
                saveAsPng,
                onSaveListener);
        photoEditorView.requestBitmap(callback);
    }

    public void captureBitmapAsync(@NonNull final SaveSettings saveFileOptions,
                                   @NonNull final OnSaveListener listener) {
        // onPreExecute runs on the main thread and draws the editor into the bitmap there;
        // doInBackground only hands it to onBitmapCaptured off the main thread. A missing or
        // unmeasured view cancels the task and reports onFailure(null), and a cancelled AsyncTask
        // skips onPostExecute.
        new AsyncTask<Void, Void, Exception>() {
            Bitmap bitmap;

            protected void onPreExecute() {
                super.onPreExecute();
                if (photoEditorView == null || photoEditorView.getWidth() == 0
                        || photoEditorView.getHeight() == 0) {
                    cancel(true);
                    listener.onFailure(null);
                } else {
                    //Hide the selection controls and text views while capturing
                    deselectAllViews();
                    if (photoEditorView.getAddedSubViews().getChildCount() > 0) {
                        for (int i = 0; i < photoEditorView.getAddedSubViews().getChildCount(); i++) {
                            // Text overlays are hidden before drawing so the capture holds the
                            // source, brush and non-text overlays only.
                            if ((ViewType) photoEditorView.getAddedSubViews().getChildAt(i).getTag() == ViewType.TEXT)
                                photoEditorView.getAddedSubViews().getChildAt(i).setVisibility(View.GONE);
                        }
                    }
                    photoEditorView.getAddedSubViews().destroyDrawingCache();
                    bitmap = Bitmap.createBitmap(photoEditorView.getWidth(),
                            photoEditorView.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    photoEditorView.draw(canvas);
                }
            }

            @Override
            protected Exception doInBackground(Void... voids) {
                // This runs on the background thread, so the listener must not touch views here.
                listener.onBitmapCaptured(bitmap);
                Log.d("PhotoEditor", "Filed Saved Successfully");
                return null;
            }

            @Override
            protected void onPostExecute(Exception exception) {
                super.onPostExecute(exception);
                photoEditorView.getAddedSubViews().setDrawingCacheEnabled(false);
                //Show the text views again and hide the other added views
                if (photoEditorView.getAddedSubViews().getChildCount() > 0) {
                    // After capture, text overlays are shown again while image, emoji and
                    // brush-tagged children are set GONE, so the editor then shows only text;
                    // showAllViews brings the others back.
                    for (int i = 0; i < photoEditorView.getAddedSubViews().getChildCount(); i++) {
                        if ((ViewType) photoEditorView.getAddedSubViews().getChildAt(i).getTag() == ViewType.TEXT)
                            photoEditorView.getAddedSubViews().getChildAt(i).setVisibility(View.VISIBLE);
                        else if ((ViewType) photoEditorView.getAddedSubViews().getChildAt(i).getTag() == ViewType.IMAGE
                                || (ViewType) photoEditorView.getAddedSubViews().getChildAt(i).getTag() == ViewType.EMOJI
                                || (ViewType) photoEditorView.getAddedSubViews().getChildAt(i).getTag() == ViewType.BRUSH_DRAWING)
                            photoEditorView.getAddedSubViews().getChildAt(i).setVisibility(View.GONE);
                    }
                }
                listener.onSuccess(null);
            }
        }.execute();
    }

    /**
     * Sets every child of the added-subviews container VISIBLE, reversing the hiding done by
     * captureBitmapAsync.
     */
    public void showAllViews() {
        if (photoEditorView.getAddedSubViews().getChildCount() > 0) {
            for (int i = 0; i < photoEditorView.getAddedSubViews().getChildCount(); i++) {
                photoEditorView.getAddedSubViews().getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Updates the TextView with the styles passed in arguments
     *
     * @param view              root view holding the TextView to update
     * @param textInput         typeface to apply, may be null
     * @param colorCodeTextView text color to apply in TextView
     */
    public void updateTextView(@NonNull View view,
                               @NonNull Typeface textInput,
                               @NonNull String text,
                               @ColorInt int colorCodeTextView,
                               @ColorInt int colorBackgroundView,
                               int backgroundShape,
                               float fontSize,
                               boolean textEnabled,
                               TextStyle style) {
        // Only overlays this editor tracks are updated, and only with non-empty text; otherwise
        // the call does nothing.
        final StickerEditText tvPhotoEditorText = view.findViewById(R.id.tvPhotoEditorText);
        if (tvPhotoEditorText != null && addedViews.contains(view) && !TextUtils.isEmpty(text)) {
            tvPhotoEditorText.setText(text);
            if (textInput != null)
                tvPhotoEditorText.setTypeface(textInput);

            ColorPair colorPair = new ColorPair(colorCodeTextView, colorBackgroundView);
            tvPhotoEditorText.setColorCombo(colorPair);
            // The background shape is kept as the tag so onLongClick can read it back.
            tvPhotoEditorText.setTag(backgroundShape);
            tvPhotoEditorText.setTextSize(fontSize);
            tvPhotoEditorText.setStyle(style);
            tvPhotoEditorText.invalidate();

            // Re-applying the layout params makes the container re-measure the overlay for its new
            // text or size.
            photoEditorView.getAddedSubViews().updateViewLayout(view, view.getLayoutParams());
            int i = addedViews.indexOf(view);
            if (i > -1) {
                addedViews.set(i, view);
            }
        }
    }

    /**
     * Replaces everything with the single hammer sticker from the app assets; clearAllViews
     * empties both stacks first, so earlier edits cannot be undone afterwards.
     */
    public void addHammerSticker() {
        clearAllViews();
        imagePaths = new String[1];
        imagePaths[0] = "hammer.webp";
        ViewType viewType = ViewType.IMAGE;
        final View rootView = createViewForType(viewType);
        ImageView imgImageView = rootView.findViewById(R.id.imgPhotoEditorImage);
        Glide.with(context).load(Uri.parse("file:///android_asset/"+imagePaths[0]))
                .into(imgImageView);

        MultiTouchListener multiTouchListener = createTouchListener(rootView, viewType, imagePaths[0]);
        rootView.setOnTouchListener(multiTouchListener);
        viewTouchListeners.put(rootView, multiTouchListener);
        addViewToLayout(rootView, viewType);
        selectView(rootView);
    }

    /**
     * Replaces everything with three asset stickers stacked vertically, at translationY offsets of
     * -200, 0 and +200 pixels from the centered position, in the order of imagePaths.
     */
    public void addThugStickers() {
        clearAllViews();
        imagePaths = new String[3];
        imagePaths[0] = "tg1.webp";
        imagePaths[1] = "tg2.webp";
        imagePaths[2] = "tg4.webp";
        float offset = -200f;
        for (String imagePath : imagePaths) {
            ViewType viewType = ViewType.IMAGE;
            final View rootView = createViewForType(viewType);
            ImageView imgImageView = rootView.findViewById(R.id.imgPhotoEditorImage);
            Glide.with(context).load(Uri.parse("file:///android_asset/"+imagePath))
                    .into(imgImageView);

            MultiTouchListener multiTouchListener = createTouchListener(rootView, viewType, imagePath);
            rootView.setOnTouchListener(multiTouchListener);
            viewTouchListeners.put(rootView, multiTouchListener);
            addViewToLayout(rootView, viewType);
            rootView.setTranslationY(rootView.getTranslationY() + offset);
            // Each sticker is selected as it is added, so the last one stays selected.
            selectView(rootView);
            offset += 200f;
        }
    }

    /**
     * Touch listeners created earlier keep the listener they were given at creation; only later
     * overlays and editor callbacks use the new one.
     */
    public void setOnPhotoEditorListener(@NonNull OnPhotoEditorListener onPhotoEditorListener) {
        this.listener = onPhotoEditorListener;
    }

    /**
     * Entries without a border frame are skipped by the early return in setSelectedState.
     */
    public void deselectAllViews() {
        for (View addedView : addedViews) {
            setSelectedState(addedView, false);
        }
    }

    /**
     * Passes no typeface, so only the field typeface applied in createViewForType is used.
     */
    public void addEmoji(String uniCode) {
        addEmojiText(null, uniCode);
    }

    /**
     * Same add path as emoji: brush mode off, text styled, touch listener stored, then added
     * centered and selected.
     */
    public void addText(Typeface textTypeface,
                               @NonNull String text, @ColorInt int colorCodeTextView,
                               @ColorInt int colorBackgroundView,
                               int backgroundShape,
                               float fontSize,
                               boolean textEnabled,
                               TextStyle style) {
        this.brushDrawingView.setBrushDrawingMode(false);
        ViewType viewType = ViewType.TEXT;
        final View rootView = createViewForType(viewType);
        final StickerEditText tvPhotoEditorText = rootView.findViewById(R.id.tvPhotoEditorText);

        tvPhotoEditorText.setTag(true);
        tvPhotoEditorText.setText(text);
        ColorPair colorPair = new ColorPair(colorCodeTextView, colorBackgroundView);
        tvPhotoEditorText.setColorCombo(colorPair);
        if (textTypeface != null)
            tvPhotoEditorText.setTypeface(textTypeface);
        // This tag replaces the true set above; the background shape int is what onLongClick reads
        // back.
        tvPhotoEditorText.setTag(backgroundShape);
        tvPhotoEditorText.setTextSize(fontSize);
        tvPhotoEditorText.setStyle(style);
        tvPhotoEditorText.invalidate();

        MultiTouchListener multiTouchListener = createTouchListener(rootView, viewType, null);
        rootView.setOnTouchListener(multiTouchListener);
        viewTouchListeners.put(rootView, multiTouchListener);
        addViewToLayout(rootView, viewType);
        selectView(rootView);
    }

    /**
     * Sets the save settings and adds the stickers of the chosen sticker type
     *
     * @param saveSettings settings used while editing and saving
     */
    public void setSaveSettings(SaveSettings saveSettings) {
        // Stored first because adding the preset stickers selects them, which reads lockControls.
        this.saveSettings = saveSettings;
        // Other sticker types add nothing here; SaveTask later uses the same type to pick the save
        // routine.
        if (saveSettings.stickerType == ImageSaver.StickerType.THUG) {
            addThugStickers();
        } else if (saveSettings.stickerType == ImageSaver.StickerType.HAMMER) {
            addHammerSticker();
        }
    }

    /**
     * onBitmapCaptured runs on a background thread in captureBitmapAsync; onSuccess and onFailure
     * are called on the main thread.
     */
    public interface OnSaveListener {
        void onBitmapCaptured(@NonNull Bitmap desiredImage);

        void onSuccess(String imagePath);

        void onFailure(Exception exception);
    }


    /**
     * Registering as the brush listener routes stroke add and remove events into onViewAdd and
     * onViewRemoved, and any touch on the editor itself deselects all overlays.
     */
    private PhotoEditorImpl(PhotoEditorImpl.Builder builder) {
        context = builder.context;
        photoEditorView = builder.photoEditorView;
        imageSource = builder.imageSource;
        backgroundView = builder.backgroundView;
        brushDrawingView = builder.brushDrawingView;
        isTextPinchZoomable = builder.isTextPinchZoomable;
        textTypeface = builder.textTypeface;
        emojiTypeface = builder.emojiTypeface;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        brushDrawingView.setBrushViewChangeListener(this);
        addedViews = new ArrayList<>();
        redoViews = new ArrayList<>();
        photoEditorView.setEventsListener(new PhotoEditorView.EventsListener() {
            @Override
            public void onTouched() {
                deselectAllViews();
            }
        });
    }

    /**
     * Center of the view in its parent, shifted by its translation and then by the action bar and
     * status bar heights so it can be compared with getRawX and getRawY in the rotate and scale
     * handles. E.g. left 100, right 300, translationX 20 gives x = 220.
     */
    double[] getViewCenter(View rootView) {
        double x = (rootView.getLeft() + rootView.getRight()) / 2.0f;
        double y = (rootView.getTop() + rootView.getBottom()) / 2.0f;

        x = x + rootView.getTranslationX();
        y = y + rootView.getTranslationY();

        // Get action bar height
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        // Resolved from the theme; when the attribute is absent the height stays 0.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }

        // Get status bar height
        int statusBarHeight = 0;
        // status_bar_height is looked up by name in the android package; if the resource is
        // missing the height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }

        // Offset y-coordinate by the action bar and status bar heights
        y = y + actionBarHeight + statusBarHeight;
        return  new double[] {x, y};
    }

    /**
     * Carries the save options from saveImage to SaveTask; the bitmap delivered to onBitmapReady
     * is not used because SaveTask draws its own.
     */
    static class BitmapSaveCallback implements BitmapCallback {
        final PhotoEditorImpl editor;
        final boolean saveAnimated;
        final String path;
        final Uri uri;
        final boolean saveAsPng;
        final PhotoEditorImpl.OnSaveListener listener;

        BitmapSaveCallback(
                final PhotoEditorImpl editor,
                final boolean saveAnimated,
                final String path,
                final Uri uri,
                final boolean saveAsPng,
                final PhotoEditorImpl.OnSaveListener listener) {
            this.editor = editor;
            this.saveAnimated = saveAnimated;
            this.path = path;
            this.uri = uri;
            this.saveAsPng = saveAsPng;
            this.listener = listener;
        }

        @Override
        public void onBitmapReady(@Nullable Bitmap bitmap) {
            // execute runs onPreExecute synchronously on the calling thread, so the views are
            // drawn during this callback.
            new SaveTask(this).execute();
        }
    }

    /**
     * Renders on the main thread in onPreExecute, writes the file in doInBackground, then restores
     * visibility and reports the result in onPostExecute.
     */
    static class SaveTask extends AsyncTask<String, String, Exception> {

        Bitmap bitmap;
        final BitmapSaveCallback callback;

        SaveTask(BitmapSaveCallback callback) {
            this.callback = callback;
        }

        @Override
        protected Exception doInBackground(String... strings) {
            // The save path is chosen in priority order: animated first, then PNG, then the THUG
            // and HAMMER presets, then any other non-NORMAL type through saveWithSettings, and
            // NORMAL last as a padded square WebP. Any exception is logged and returned so
            // onPostExecute reports it.
            try {
                if (callback.saveAnimated) {
                    callback.editor.saveAnimatedWebp(
                            bitmap,
                            callback.path,
                            callback.uri);
                } else if (callback.saveAsPng) {
                    callback.editor.saveAsPng(bitmap, callback.path);
                } else if (callback.editor.saveSettings.stickerType == ImageSaver.StickerType.THUG) {
                    ImageSaver.saveThug(bitmap,
                            callback.editor.photoEditorView, callback.editor.addedViews,
                            callback.editor.imagePaths, callback.path);
                } else if (callback.editor.saveSettings.stickerType == ImageSaver.StickerType.HAMMER) {
                    ImageSaver.saveHammer(bitmap,
                            callback.editor.photoEditorView, callback.editor.addedViews,
                            callback.editor.imagePaths, callback.path);
                } else {
                    if (callback.editor.saveSettings.stickerType != ImageSaver.StickerType.NORMAL) {
                        ImageSaver.saveWithSettings(bitmap,
                                callback.editor.photoEditorView, callback.editor.saveSettings, callback.path);
                    } else {
                        callback.editor.saveAsSquareWebp(bitmap, callback.path);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("PhotoEditor", "Failed to save File");
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            super.onPostExecute(e);
            // Restores the overlays hidden in onPreExecute, on success and on failure alike.
            if (callback.editor.saveSettings.hideViewsWhileSaving) {
                for (View view : callback.editor.addedViews) {
                    view.setVisibility(View.VISIBLE);
                }
            }
            if (e == null) {
                callback.editor.photoEditorView.setDrawingCacheEnabled(false);
                callback.listener.onSuccess(callback.path);
            } else {
                callback.listener.onFailure(e);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Controls are hidden and drawing caches dropped so the render contains no handles or
            // stale cache.
            callback.editor.hideAllControls();
            callback.editor.photoEditorView.destroyDrawingCache();
            callback.editor.photoEditorView.getAddedSubViews().destroyDrawingCache();
            callback.editor.brushDrawingView.destroyDrawingCache();

            // The bitmap has the editor's size; for animated saves it holds only what the brush
            // view and the overlay container draw, without the source image, and saveAnimatedWebp
            // lays it over every frame.
            bitmap = Bitmap.createBitmap(callback.editor.photoEditorView.getWidth(),
                    callback.editor.photoEditorView.getHeight(),
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            if (callback.saveAnimated) {
                callback.editor.brushDrawingView.draw(canvas);
                callback.editor.photoEditorView.getAddedSubViews().draw(canvas);
            } else {
                // Hidden views are made visible again in onPostExecute.
                if (callback.editor.saveSettings.hideViewsWhileSaving) {
                    // INVISIBLE keeps the overlays' layout space while leaving them out of the
                    // render of the whole editor below.
                    for (View view : callback.editor.addedViews) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
                callback.editor.photoEditorView.draw(canvas);
            }
        }
    }
}
