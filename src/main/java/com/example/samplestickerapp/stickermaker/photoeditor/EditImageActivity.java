/*
 * Hosts the sticker photo editor. onCreate reads a StickerRequest from the intent and fills a
 * PhotoEditor with a cropped image, an animated file or the text dialog, then wires the tool grid,
 * the undo and redo buttons and the bottom sheets to it. Saves made from the editor run through
 * saveSticker, which may trace an outline first, and then through saveBitmapToFile, which writes a
 * temporary file and hands it to a SaveCallback. previewCallback turns the file into a finished
 * sticker for StickerMakerActivity, and eraseCallback sends it to BackgroundEraserActivity, whose
 * output returns through onActivityResult as the new source. The shared fields sourceUri,
 * hasPremiumEditor, editAnimatedSticker and eraserActive decide which branch each save takes.
 */
package com.example.samplestickerapp.stickermaker.photoeditor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.example.samplestickerapp.AnalyticsLogger;
import com.example.samplestickerapp.AppPreferences;
import com.example.samplestickerapp.NavigationUtils;
import com.example.samplestickerapp.StickerPackLoader;
import com.example.samplestickerapp.StickerRequest;
import com.example.samplestickerapp.helpers.FileChecker;
import com.example.samplestickerapp.helpers.InsetsUtils;
import com.example.samplestickerapp.stickermaker.StickerMakerActivity;
import com.example.samplestickerapp.stickermaker.eraser.BackgroundEraserActivity;
import com.example.samplestickerapp.stickermaker.photoeditor.decorations.StickerEmojiDialogFragment;
import com.example.samplestickerapp.stickermaker.photoeditor.base.BasePermissionActivity;
import com.example.samplestickerapp.stickermaker.photoeditor.decorations.StickerListener;
import com.example.samplestickerapp.stickermaker.photoeditor.tools.ToolType;
import com.example.samplestickerapp.stickermaker.photoeditor.tools.ToolsAdapter;
import com.example.samplestickerapp.stickermaker.widgets.EditorToolBar;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.stickify.stickermaker.R;

import ja.burhanrashid52.photoeditor.OnPhotoEditorListener;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorImpl;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.SaveSettings;
import ja.burhanrashid52.photoeditor.ViewType;
import ja.burhanrashid52.photoeditor.TextStyle;

import app.sticker.BitmapOutliner;

import tracking.PerformanceTracker;

import usage.EventLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

/**
 * One instance receives several kinds of callback: editor view events, clicks on undo and redo,
 * brush sheet changes, emoji and decoration picks, and tool grid selections. All of these read and
 * change the same fields.
 */
public class EditImageActivity
        extends BasePermissionActivity
        implements OnPhotoEditorListener,
        View.OnClickListener,
        BrushPropertiesSheet.BrushPropertiesListener,
        StickerListener,
        ToolsAdapter.ToolActionListener {

    private static final String TAG = EditImageActivity.class.getSimpleName();

    /**
     * Describes one save. addToPack decides whether dismissing the save sheet closes the screen,
     * eraseBackground selects the eraser file and is passed to saveImage, callback receives the
     * outcome, and retriesLeft limits rewrites after a failure. Instances come only from the three
     * factories below.
     */
    public static class SaveRequest {
        boolean addToPack;
        boolean eraseBackground;
        SaveCallback callback;
        /**
         * saveBitmapToFile counts this down on each failed write. The starting value of 3 allows
         * up to four write attempts before onSaveFailed is called.
         */
        int retriesLeft;

        private SaveRequest() {
        }

        /**
         * Used by the automatic preview that runs after layout. With addToPack true, dismissing
         * the save sheet finishes the screen.
         */
        public static SaveRequest forSticker(SaveCallback callback) {
            SaveRequest request = new SaveRequest();
            request.callback = callback;
            request.eraseBackground = false;
            request.addToPack = true;

            request.retriesLeft = 3;
            return request;
        }

        /**
         * Used by the eraser tool. eraseBackground selects the fixed bg_before_erase.png file and
         * rules out the outline pass.
         */
        public static SaveRequest forBackgroundErase(SaveCallback callback) {
            SaveRequest request = new SaveRequest();
            request.callback = callback;
            request.eraseBackground = true;
            request.addToPack = false;
            request.retriesLeft = 3;
            return request;
        }

        /**
         * Used by the toolbar button and the exit dialog. With addToPack false, dismissing the
         * save sheet leaves the user in the editor.
         */
        public static SaveRequest forPreview(SaveCallback callback) {
            SaveRequest request = new SaveRequest();
            request.callback = callback;
            request.eraseBackground = false;
            request.addToPack = false;
            request.retriesLeft = 3;
            return request;
        }
    }

    /**
     * Receives the result of a save. getPreparingText is read before any work starts and again on
     * each retry, to label the progress indicator.
     */
    public interface SaveCallback {
        void onSaveSucceeded(Uri fileUri);

        void onSaveFailed(Exception e);

        String getPreparingText();
    }

    private PhotoEditorView photoEditorView;
    private PhotoEditor photoEditor;

    private RecyclerView toolsRecycler;
    private ToolsAdapter toolAdapter;

    /**
     * isMoveLocked returns this value and setMoveLock receives it. The MOVE tool flips it.
     */
    private boolean moveEnabled = true;

    private BrushPropertiesSheet brushFragment;
    private StickerEmojiDialogFragment decorationFragment;
    private StickerBorderSheet borderFragment;

    /**
     * Set when the eraser tool starts its save and cleared on the next onResume. While it is set,
     * a finished write skips validation and the save sheet and goes straight to the callback, and
     * further ERASER clicks are ignored.
     */
    private boolean eraserActive = false;

    /**
     * Starts as an unattached dialog so the isAdded checks in onCreate and onToolSelected work
     * before any text dialog has been shown. Those paths replace it with a configured instance.
     */
    AddTextDialog textFragment;

    ArrayList stickerPacks;

    private boolean editAnimatedSticker = false;
    /**
     * Decides whether the outline pass runs and whether the save sheet callbacks reload the
     * source. It starts from the border preference, is forced false for animated sources, and is
     * later set by the border sheet through setToolsEnabled.
     */
    private boolean hasPremiumEditor;
    private StickerRequest stickerRequest;
    /**
     * The image currently used as the editor source. It is kept in the instance state and passed
     * to saveImage on every write.
     */
    private Uri sourceUri;
    private boolean stickerPreviewShown;

    private ImageView undoIcon;
    private ImageView redoIcon;
    private TextView undoLabel;
    private TextView redoLabel;
    EditorToolBar toolbar;

    LinearLayout undoParent, redoParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);


        toolbar = findViewById(R.id.toolbar);

        // Unless the remote flag enable_templates is on, the toolbar's primary button is
        // relabelled Save.
        if (!FirebaseRemoteConfig.getInstance().getBoolean("enable_templates"))
            toolbar.setButtonLabel(getString(R.string.save));
        setSupportActionBar(toolbar);

        InsetsUtils.applyInsetsToViews(this, R.id.rootView, R.id.toolbar, R.id.rvConstraintTools);

        boolean openedFromKeyboard = getIntent().getBooleanExtra("opened_from_keyboard", false);
        // When the screen is opened from the keyboard, remote config defaults are set and a fetch
        // starts with a 3600 second cache window. onRemoteConfigFetched activates the fetched
        // values once it completes.
        if (openedFromKeyboard) {
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.firebase_remote_default);
            FirebaseRemoteConfig.getInstance()
                    .fetch(3600L)
                    .addOnCompleteListener(this, this::onRemoteConfigFetched);
        }

        // The request extra is required, because the lines below dereference it without a null
        // check.
        stickerRequest = (StickerRequest) getIntent().getSerializableExtra("sticker_request_options");

        bindViews();

        brushFragment = new BrushPropertiesSheet();

        // Premium editing needs the border preference to be on and the request not to be a
        // template. For example, a template request keeps this false even when the preference is
        // set.
        hasPremiumEditor = AppPreferences.getInstance(this).isStickerBorderEnabled() && !stickerRequest.getTemplateModel().isTemplate;

        // The restored flags are read later in onCreate. For example, editAnimatedSticker shows
        // the animated tools before the source switch runs.
        if (savedInstanceState != null) {
            editAnimatedSticker = savedInstanceState.getBoolean("edit_animated_sticker");
            stickerPreviewShown = savedInstanceState.getBoolean("is_sticker_preview_shown");
        }

        borderFragment = new StickerBorderSheet(hasPremiumEditor);
        // The border sheet reports its on and off state back, so hasPremiumEditor and the border
        // tool in the grid follow it.
        borderFragment.setBorderChangeListener(this::setToolsEnabled);
        // A border sheet that the framework re-created with this screen reports to it the same way.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof StickerBorderSheet) {
                ((StickerBorderSheet) restored).setBorderChangeListener(this::setToolsEnabled);
            }
        }

        textFragment = new AddTextDialog();

        brushFragment.setListener(this);

        // The grid has three columns, and hideToolsForAnimated switches it to one.
        toolsRecycler.setLayoutManager(new GridLayoutManager(this, 3));

        toolAdapter = new ToolsAdapter(this, this, hasPremiumEditor);
        toolsRecycler.setAdapter(toolAdapter);

        // Personal packs are loaded into stickerPacks each time the screen is created.
        stickerPacks = StickerPackLoader.loadPacks(this, StickerPackLoader.PackFilter.PERSONAL);

        Typeface mTextRobotoTf = ResourcesCompat.getFont(this, R.font.roboto_bold);

        // The canvas is transparent, so saved stickers keep transparent pixels around the image.
        photoEditor = new PhotoEditorImpl.Builder(this, photoEditorView)
                .setPinchTextScalable(true)
                .setTextTypeface(mTextRobotoTf)
                .setCanvasTransparent(true)
                .build();

        photoEditor.setOnPhotoEditorListener(this);

        // The tools are locked when the request edits a sticker at an existing position.
        toolAdapter.setLocked(stickerRequest.hasEditingStickerPosition());

        if (editAnimatedSticker)
            toolAdapter.showAnimatedTools();

        // A Uri is prepared here only for requests that skip cropping. A Uri kept in the saved
        // state takes precedence, so a recreated screen shows the last source, for example the
        // eraser's output.
        Uri capturedUri = stickerRequest.isSkipCropping()
                ? stickerRequest.getCroppedFileUri()
                : null;

        if (savedInstanceState != null && savedInstanceState.getParcelable("selected_source_image_uri") != null)
            capturedUri = savedInstanceState.getParcelable("selected_source_image_uri");

        RelativeLayout container = findViewById(R.id.photoEditorViewContainer);
        Uri finalCapturedUri = capturedUri;
        // Loading waits for the container's first layout so the image goes into a view that
        // already has its size. The listener removes itself, so it runs once. If the source
        // already holds a drawable, that drawable is set again; otherwise the prepared Uri or a
        // transparent placeholder is shown.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (photoEditorView.getSource().getDrawable() != null) {
                    photoEditorView.getSource().setImageDrawable(photoEditorView.getSource().getDrawable());
                } else if (finalCapturedUri != null) {
                    setSourceUri(finalCapturedUri);
                } else {
                    photoEditorView.getSource().setImageResource(R.drawable.transparent);
                }
            }
        });

        EventLogger.startScreen(this, "edit");

        // The template model supplies the editor's save settings.
        photoEditor.setSaveSettings(stickerRequest.getTemplateModel());

        if (stickerRequest.getTemplateModel().toolsHidden)
            hideToolsForAnimated();

        // The source type chooses how the editor is filled. Text requests open the text dialog,
        // still images load through setSourceUri, and video and GIF types load an animated file.
        switch (stickerRequest.getSourceType()) {
            case TEXT:
                toolAdapter.setTextMode(stickerRequest.isTextSource());
                toolAdapter.notifyDataSetChanged();
                photoEditor.setBrushDrawingMode(false);

                // show text edit view
                if (!textFragment.isAdded()) {
                    // In text mode, dismissing the dialog finishes the screen, unlike the TEXT
                    // tool, where dismissal does nothing. commitAllowingStateLoss lets the add go
                    // through even after state has been saved.
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    textFragment = AddTextDialog.newDefaultInstance(EditImageActivity.this, true);
                    transaction.add(textFragment, "text_fragment");
                    transaction.commitAllowingStateLoss();
                    textFragment.setListener(new AddTextDialog.TextListener() {
                        @Override
                        public void onTextAdded(String inputText, Typeface typeface, int colorCode, int strokeColorCode, int bgColor, float bgAmount, boolean hasOutline, TextStyle textStyle) {
                            photoEditor.addText(typeface, inputText, colorCode, strokeColorCode, bgColor, bgAmount, hasOutline, textStyle);
                        }

                        @Override
                        public void onDismiss() {
                            finish();
                        }

                    });
                }
                break;
            case SHARED_IMAGE:
            case WEB_IMAGE:
            case IMAGE:
            case CAMERA_IMAGE:
            case STICKER_EDIT:
                setSourceUri(stickerRequest.getCroppedFileUri());
                break;
            case GIF:
            case SHARED_GIF:
            case TENOR_GIF:
            case CAMERA_VIDEO:
            case SHARED_VIDEO:
            case VIDEO:
                // For animated sources, sourceUri is set directly instead of through setSourceUri.
                // Premium editing is turned off so no outline is traced, and the file is loaded
                // into the animated view.
                editAnimatedSticker = stickerRequest.isSelected();
                sourceUri = stickerRequest.getCroppedFileUri();
                hasPremiumEditor = false;
                toolAdapter.showAnimatedTools();

                loadAnimatedSource();
                break;

            default:
                break;
        }

        // A crop trace starts for every request that is not a text request.
        if (!stickerRequest.isTextSource())
            PerformanceTracker.getInstance(this).startTrace("crop");

        // Image sources open straight into the hidden preview, which saves and shows the save
        // sheet. Other sources show the editor with its action bar.
        if (stickerRequest.isImageSource())
            openPreviewMode();
        else {
            setTransparentMode(false);
            setPreviewLoading(false);
        }

        // The toolbar's primary button saves a preview.
        toolbar.setPrimaryButtonClickListener(this::onPreviewClicked);
    }

    @Override
    protected void onResume() {
        // Returning from the background eraser lands here, so eraserActive is cleared before the
        // next tool click. The undo and redo buttons are refreshed because the eraser save may
        // have cleared the views.
        super.onResume();
        eraserActive = false;
        updateUndoRedoButtons();

        // The edit trace stops each time the screen resumes, unless the screen is closing.
        if (!isFinishing())
            PerformanceTracker.getInstance(this)
                    .stopTrace("edit", null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // sourceUri is written only when it is set. onCreate reads it back as the preferred source
        // Uri.
        super.onSaveInstanceState(outState);

        if (sourceUri != null)
            outState.putParcelable("selected_source_image_uri", sourceUri);
        outState.putBoolean("edit_animated_sticker", editAnimatedSticker);
        outState.putBoolean("is_sticker_preview_shown", stickerPreviewShown);
    }

    /**
     * Undo looks enabled while the editor has added views, and redo while it can redo. Both are
     * refreshed after each add or remove event and on resume.
     */
    private void updateUndoRedoButtons() {
        if (photoEditor != null) {
            if (photoEditor.hasAddedViews()) {
                undoIcon.setImageResource(R.drawable.ic_undo);
                undoLabel.setTextColor(getResources().getColor(R.color.tool_text_color));
            } else {
                undoIcon.setImageResource(R.drawable.ic_undo_disabled);
                undoLabel.setTextColor(getResources().getColor(R.color.inactive_text_color));
            }

            if (photoEditor.canRedo()) {
                redoIcon.setImageResource(R.drawable.ic_redo);
                redoLabel.setTextColor(getResources().getColor(R.color.tool_text_color));
            } else {
                redoIcon.setImageResource(R.drawable.ic_redo_disabled);
                redoLabel.setTextColor(getResources().getColor(R.color.inactive_text_color));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the code eraseCallback uses for BackgroundEraserActivity, and its
        // output extra becomes the new source. A cancelled result leaves the source unchanged.
        if (resultCode == RESULT_OK && requestCode == 1) {
            setSourceUri(data.getParcelableExtra("output"));
        }
    }

    /**
     * Deletes every cache file whose name contains sticker_temp_, so only the newest sticker write
     * remains. bg_before_erase.png does not match; it is replaced by name in saveSticker instead.
     */
    private void deleteTempStickerFiles() {
        if (getCacheDir().exists() && getCacheDir().isDirectory() && getCacheDir().listFiles() != null) {

            File[] files = getCacheDir().listFiles((dir, name) -> name.contains("sticker_temp_"));

            for (File file : Objects.requireNonNull(files)) {
                file.delete();
            }
        }
    }

    /**
     * Returns at once while a save is loading. Otherwise it shows progress with the callback's
     * text and prepares an empty temporary file: eraser saves use bg_before_erase.png, and other
     * saves get a fresh sticker_temp_ file with a generated id after older temporary files are
     * removed.
     */
    private void saveSticker(SaveRequest request) {
        if (isLoading())
            return;

        showProgress(request.callback.getPreparingText());

        File tempFile;

        if (request.eraseBackground)
            tempFile = new File(getCacheDir(), "bg_before_erase.png");
        else {
            deleteTempStickerFiles();
            tempFile = new File(getCacheDir(), "sticker_temp_" + StickerMakerActivity.generateFileId() + ".webp");
        }

        // An existing file is replaced by a new empty one. If that fails, the progress is hidden
        // and the callback gets the IOException, with no retry.
        try {
            if (tempFile.exists())
                tempFile.delete();
            tempFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            hideProgress();
            request.callback.onSaveFailed(e);
            return;
        }

        // The capture pass keeps the views on the canvas (clear disabled), so they are still there
        // for the second pass that writes the file.
        SaveSettings options = new SaveSettings.Builder()
                .setTransparencyEnabled(true)
                .setClearViewsEnabled(false)
                .build();

        // tempFile is assigned in two branches and so is not effectively final. The anonymous
        // listener below therefore captures this copy.
        File finalTempFile = tempFile;

        // An outline is traced around the sticker before it is saved
        boolean applyOutline = !request.eraseBackground
                && !stickerRequest.hasEditingStickerPosition()
                && hasPremiumEditor
                && !stickerRequest.isTextSource()
                && !stickerRequest.getTemplateModel().toolsHidden;

        // Without an outline there is one save pass. With one there are two: captureBitmapAsync
        // renders the current canvas, the traced outline replaces the source image, and only then
        // is the real file written.
        if (!applyOutline)
            saveBitmapToFile(tempFile, request);
        else {
            // Example: a premium, non-template image sticker that is not being erased, edited in
            // place or built from text gets an outline. Turning the border off in the border sheet
            // sets hasPremiumEditor to false and leaves a single pass.
            photoEditor.captureBitmapAsync(options, new PhotoEditorImpl.OnSaveListener() {

                // Held in a field because the traced bitmap is produced in onBitmapCaptured and
                // consumed in onSuccess. This relies on onBitmapCaptured running first; otherwise
                // the source is set to null.
                Bitmap outline;

                @Override
                public void onBitmapCaptured(Bitmap outlinedBitmap) {
                    // The traced bitmap is only stored here. The source image changes in
                    // onSuccess.
                    outline = BitmapOutliner.traceOutline(outlinedBitmap);
                }

                @Override
                public void onSuccess(String imagePath) {
                    // With the traced bitmap as the source, the saveImage call that follows writes
                    // the outlined image.
                    photoEditorView.getSource().setImageBitmap(outline);
                    saveBitmapToFile(finalTempFile, request);
                }

                @Override
                public void onFailure(Exception exception) {
                    hideProgress();
                    request.callback.onSaveFailed(exception);
                }
            });
        }
    }

    /**
     * Writes the canvas to tempFile through saveImage, passing the erase flag, sourceUri and the
     * animated flag along. It then routes the result: eraser saves go straight to the callback,
     * and other files are validated and then either passed to the callback or shown in the save
     * sheet.
     */
    private void saveBitmapToFile(File tempFile, SaveRequest request) {
        // Clearing views is enabled here, unlike in the capture pass. The eraser branch checks it
        // again to empty the canvas.
        SaveSettings optionsForSave = new SaveSettings.Builder()
                .setTransparencyEnabled(true)
                .setClearViewsEnabled(true)
                .build();

        photoEditor.saveImage(tempFile.getAbsolutePath(), optionsForSave, new PhotoEditorImpl.OnSaveListener() {

            @Override
            public void onBitmapCaptured(Bitmap saveBitmap) {
            }

            @Override
            public void onSuccess(String imagePath) {
                try {
                    // In the eraser branch there is no validation and no save sheet. The callback
                    // launches the eraser and the added views are cleared, because the erased
                    // image comes back through onActivityResult as the new source.
                    if (eraserActive) {
                        saveStickerToTemplate(request, imagePath);

                        if (optionsForSave.isClearViewsEnabled())
                            photoEditor.clearAllViews();
                        return;
                    }

                    // A file that FileChecker reports errors for ends the save with a generic
                    // exception. An IOException from the check ends it the same way.
                    if (!FileChecker.check(new File(imagePath)).hasErrors()) {
                        hideProgress();

                        // Requests tied to a pack identifier that are not image sources skip the
                        // sheet. Image sources always see it.
                        if (stickerRequest.hasStickerPackIdentifier() && !stickerRequest.isImageSource())
                            saveStickerToTemplate(request, imagePath);
                        else
                            showSavePackDialog(request, imagePath);
                    } else {
                        hideProgress();
                        request.callback.onSaveFailed(new Exception("sticker validation failed"));
                    }

                } catch (IOException e) {
                    hideProgress();
                    request.callback.onSaveFailed(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                exception.printStackTrace();

                // Example: retriesLeft starts at 3, so the first three failures each decrement it
                // and call saveBitmapToFile again with the same file, and the fourth failure
                // reaches onSaveFailed. Progress is hidden and shown again around each retry.
                if (request.retriesLeft > 0) {
                    hideProgress();
                    showProgress(request.callback.getPreparingText());
                    request.retriesLeft--;
                    saveBitmapToFile(tempFile, request);
                } else {
                    hideProgress();
                    request.callback.onSaveFailed(exception);
                }
            }
        }, request.eraseBackground, sourceUri, editAnimatedSticker);
    }

    /**
     * Records the saved file on the request and shows the save sheet. The sheet's choices either
     * complete through saveStickerToTemplate, return to the editor, or close the screen.
     */
    private void showSavePackDialog(SaveRequest request, String imagePath) {
        stickerRequest.setFinalStickerUri(Uri.fromFile(new File(imagePath)));

        // Showing a dialog fragment after state has been saved throws IllegalStateException, so
        // the sheet is skipped in that case. The Uri is still stored before the check.
        if (getSupportFragmentManager().isStateSaved() || isDestroyed())
            return;

        StickerSaveBottomSheet savePackDialog = new StickerSaveBottomSheet(new StickerSaveBottomSheet.SaveSheetListener() {
            @Override
            public void existingPackSelected(String packName) {
                AnalyticsLogger.logEvent(EditImageActivity.this, "sticker_added_to_existing_pack");
                // Both pack choices continue the same way; only the analytics event differs.
                saveStickerToTemplate(request, imagePath);
            }

            @Override
            public void newPackSelected() {
                AnalyticsLogger.logEvent(EditImageActivity.this, "sticker_added_to_new_pack");
                saveStickerToTemplate(request, imagePath);
            }

            @Override
            public void onEditorButtonClick() {
                // When the premium editor is on, the source is reloaded from sourceUri before
                // showAllViews runs. This happens in every sheet callback that returns to the editor.
                if (hasPremiumEditor) {
                    setSourceUri(sourceUri);
                    photoEditor.showAllViews();
                }
                setTransparentMode(false);
                setPreviewLoading(false);
            }

            // Returns to the editor like the editor button, then opens the text tool at once.
            @Override
            public void onCustomizeButtonClick() {
                if (hasPremiumEditor) {
                    setSourceUri(sourceUri);
                    photoEditor.showAllViews();
                }
                setTransparentMode(false);
                setPreviewLoading(false);
                onToolSelected(ToolType.TEXT);
            }

            @Override
            public void onTryAgainClick() {
                finishWithExitAnimation();
            }

            // Dismissing the sheet restores the editor source. For the automatic preview
            // (addToPack true) it also closes the screen; after a toolbar preview the user stays
            // in the editor.
            @Override
            public void onDismiss() {
                if (hasPremiumEditor) {
                    setSourceUri(sourceUri);
                    photoEditor.showAllViews();
                }

                if (request.addToPack)
                    finishWithExitAnimation();
            }
        }, editAnimatedSticker || stickerRequest.getTemplateModel().isTemplate, stickerRequest, request.addToPack);

        savePackDialog.show(getSupportFragmentManager(), "save_pack_fragment");
    }

    /**
     * Stores the final Uri on the request, reports success to the callback and hides the progress.
     * For templates, it also logs a success event that carries the template type.
     */
    private void saveStickerToTemplate(SaveRequest request, String imagePath) {
        Uri fileUri = Uri.fromFile(new File(imagePath));
        stickerRequest.setFinalStickerUri(Uri.fromFile(new File(imagePath)));
        request.callback.onSaveSucceeded(fileUri);
        hideProgress(); // hide load dialog

        if (stickerRequest.getTemplateModel().isTemplate) {
            AnalyticsLogger.logEventWithVariant(this, "template_add_sticker_success", stickerRequest.getTemplateModel().templateType.name());
        }
    }

    private void bindViews() {
        photoEditorView = findViewById(R.id.photoEditorView);
        toolsRecycler = findViewById(R.id.rvConstraintTools);

        undoIcon = findViewById(R.id.imgUndo);
        undoParent = findViewById(R.id.undo_parent);
        undoParent.setOnClickListener(this);

        redoIcon = findViewById(R.id.imgRedo);
        redoParent = findViewById(R.id.redo_parent);
        redoParent.setOnClickListener(this);

        undoLabel = findViewById(R.id.undo_label);
        redoLabel = findViewById(R.id.redo_label);
    }

    /**
     * Finishes with the push_out animation set for both the entering and the exiting screen.
     */
    private void finishWithExitAnimation() {
        finish();
        overridePendingTransition(R.anim.push_out, R.anim.push_out);
    }

    /**
     * Hands the finished sticker to StickerMakerActivity and closes this screen through
     * NavigationUtils.finishWithSuccess.
     */
    private void finishWithStickerUri(Uri fileUri) {
        stickerRequest.setFinalStickerUri(fileUri);

        StickerMakerActivity.launch(this, stickerRequest);
        NavigationUtils.finishWithSuccess(this);
    }

    /**
     * A picked decoration first closes the panel and is then added to the canvas as an image view.
     */
    @Override
    public void onDecorationSelected(String decId) {
        hideDecorationPanel();
        photoEditor.addImage(decId);
        AnalyticsLogger.logEventWithVariant(this, "editor_decorate_selected", decId);
    }

    /**
     * Reverses the EMOJI tool: removes the panel fragment and shows the action bar that the tool
     * hid. decorationFragment must already have been set by that tool.
     */
    private void hideDecorationPanel() {
        getSupportFragmentManager()
                .beginTransaction()
                .remove(decorationFragment)
                .commit();

        getSupportActionBar().show();
    }

    @Override
    public void onEmojiSelected(String emoji) {
        hideDecorationPanel();
        photoEditor.addEmoji(emoji);
        AnalyticsLogger.logEventWithVariant(this, "editor_emoji_selected", null);
    }

    /**
     * Called by the border sheet. The value set here decides whether the next save traces an
     * outline.
     */
    private void setToolsEnabled(boolean enable) {
        hasPremiumEditor = enable;
        toolAdapter.setBorderEnabled(enable);
    }

    /**
     * Runs when an existing text view is edited. The dialog starts with that view's values, and
     * its result updates the same view through updateTextView instead of adding a new one.
     */
    @Override
    public void onEditTextChangeListener(View rootView, String text, int colorCode, int strokeColorCode, int bgColor, float bgAmount, TextStyle textStyle) {
        AddTextDialog textDialog = AddTextDialog.newInstance(this, text, colorCode, strokeColorCode, bgColor, bgAmount, false, textStyle);
        textDialog.setListener(new AddTextDialog.TextListener() {
            @Override
            public void onTextAdded(String text, Typeface typeface, int colorCode, int strokeColorCode, int bgColor, float bgAmount, boolean hasOutline, TextStyle textStyle) {
                photoEditor.updateTextView(rootView, typeface, text, colorCode, strokeColorCode, bgColor, bgAmount, hasOutline, textStyle);
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * A toolbar save is a preview request, so dismissing the save sheet keeps the editor open.
     */
    private void onPreviewClicked(View view) {
        saveSticker(SaveRequest.forPreview(previewCallback));
        AnalyticsLogger.logEvent(EditImageActivity.this, "preview_clicked");
    }

    /**
     * openPreviewMode posts this after the editor view is laid out, so the save captures a sized
     * canvas.
     */
    private void showPreviewAfterLayout() {
        saveSticker(SaveRequest.forSticker(previewCallback));
    }

    /**
     * Each add or remove event refreshes the undo and redo buttons. The start and stop events
     * below are only logged.
     */
    @Override
    public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {
        Log.d(TAG, "onAddViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");
        updateUndoRedoButtons();
    }

    @Override
    public void onRemoveViewListener(int numberOfAddedViews) {
        Log.d(TAG, "onRemoveViewListener() called with: numberOfAddedViews = [" + numberOfAddedViews + "]");
        updateUndoRedoButtons();
    }

    @Override
    public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {
        Log.d(TAG, "onRemoveViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");
        updateUndoRedoButtons();
    }

    @Override
    public void onStartViewChangeListener(ViewType viewType) {
        Log.d(TAG, "onStartViewChangeListener() called with: viewType = [" + viewType + "]");
    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {
        Log.d(TAG, "onStopViewChangeListener() called with: viewType = [" + viewType + "]");
    }

    /**
     * Changing the brush colour refreshes the tool grid, which reads the colour through
     * getBrushColor.
     */
    @Override
    public void onColorChanged(int colorCode) {
        photoEditor.setBrushColor(colorCode);
        toolAdapter.notifyDataSetChanged();
        AnalyticsLogger.logEventWithVariant(this, "editor_text_color_selected", null);
    }

    @Override
    public void onOpacityChanged(int opacity) {
        photoEditor.setOpacity(opacity);
        AnalyticsLogger.logEventWithIntVariant(this, "editor_opacity_selected", opacity);
    }

    @Override
    public void onBrushSizeChanged(int size) {
        photoEditor.setBrushSize(size);
    }

    /**
     * Saving from the exit dialog is the same preview save as the toolbar button.
     */
    private void onExitSaveClicked(DialogInterface dialog, int which) {
        saveSticker(SaveRequest.forPreview(previewCallback));
    }

    private void onExitDiscardClicked(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Back first closes an open decoration panel. Otherwise it asks whether to save, discard or
     * stay.
     */
    @Override
    public void onBackPressed() {
        if (decorationFragment != null && decorationFragment.isVisible()) {
            hideDecorationPanel();
            return;
        }

        showExitDialog();
    }

    @Override
    public void onDecorationPanelClosed() {
        hideDecorationPanel();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "destroying");
        EventLogger.endScreen(this);
        super.onDestroy();
    }

    /**
     * In bindViews, only the undo and redo containers are registered with this listener.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.undo_parent) {
            photoEditor.undo();
        } else if (id == R.id.redo_parent) {
            photoEditor.redo();
        }
    }

    /**
     * The tool grid reads these values. The brush colour counts as active only while drawing mode
     * is on, and white is reported before the editor exists.
     */
    @Override
    public boolean hasBrushColor() {
        return photoEditor != null && photoEditor.isBrushDrawingMode();
    }

    @Override
    public boolean isMoveLocked() {
        return moveEnabled;
    }

    /**
     * Preview mode hides the editor and the action bar, leaving only the loading indicator and the
     * save sheet. Leaving preview mode restores the title, the close icon and the action bar.
     */
    private void setTransparentMode(boolean enabled) {
        View root = findViewById(R.id.rootView);

        if (enabled) {
            root.setVisibility(View.INVISIBLE);
            setTheme(R.style.TransparentEditActivityTheme);
            getSupportActionBar().hide();
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle("");
        } else {
            root.setVisibility(View.VISIBLE);
            setTheme(R.style.StickerMakerDefault);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_black);
            getSupportActionBar().setTitle(getResources().getString(R.string.edit_image_activity_title));
            getSupportActionBar().show();
        }
    }

    /**
     * Used when the template hides tools: the grid shrinks to one column and undo and redo are
     * hidden.
     */
    private void hideToolsForAnimated() {
        toolAdapter.hideTools();
        undoParent.setVisibility(View.GONE);
        redoParent.setVisibility(View.GONE);

        toolsRecycler.setLayoutManager(new GridLayoutManager(this, 1));
    }

    @Override
    public int getBrushColor() {
        return photoEditor != null ? photoEditor.getBrushColor() : Color.WHITE;
    }

    /**
     * Loads the animated file with no disk or memory cache, so a file rewritten at the same Uri is
     * read again. The WebP transformation fits animated WebP frames to the view.
     */
    private void loadAnimatedSource() {
        Glide.with(this)
                .load(sourceUri)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new FitCenter()))
                .into(photoEditorView.animatedSource);
    }

    /**
     * A static image is cleared before the Uri is set because ImageView ignores a Uri equal to its
     * current one. Clearing first makes the sheet callbacks' reload of the same sourceUri read the
     * file again. Animated edits load through Glide and hide the static source view.
     */
    private void setSourceUri(Uri sourceUri) {
        this.sourceUri = sourceUri;

        if (editAnimatedSticker) {
            Glide.with(this)
                    .load(sourceUri)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new FitCenter()))
                    .into(photoEditorView.animatedSource);

            photoEditorView.getSource().setVisibility(View.GONE);
        }
        else {
            photoEditorView.getSource().setImageURI(null);
            photoEditorView.getSource().setImageURI(sourceUri);
        }
    }

    /**
     * Shows the loading indicator over the editor while a preview is prepared.
     */
    private void setPreviewLoading(boolean loading) {
        findViewById(R.id.preview_loading).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    // Hides the editor and saves the sticker once the editor view is laid out
    private void openPreviewMode() {
        setTransparentMode(true);
        // The loading indicator shows only for video sources.
        setPreviewLoading(stickerRequest.isVideoSource());

        photoEditorView.post(this::showPreviewAfterLayout);
    }

    /**
     * Every tool turns brush drawing off except BRUSH, which toggles it. After any tool, the grid
     * is refreshed and all views are deselected.
     */
    @Override
    public void onToolSelected(ToolType toolType) {
        switch (toolType) {
            case BRUSH:
                AnalyticsLogger.logEventWithVariant(this, "editor_brush_clicked", null);

                // The brush sheet opens only when drawing is being turned on and the sheet is not
                // already attached.
                if (photoEditor.isBrushDrawingMode()) {
                    photoEditor.setBrushDrawingMode(false);
                } else {
                    photoEditor.setBrushDrawingMode(true);
                    if (!brushFragment.isAdded())
                        brushFragment.show(getSupportFragmentManager(), brushFragment.getTag());
                }
                break;

            case TEXT:
                AnalyticsLogger.logEventWithVariant(this, "editor_text_clicked", null);
                photoEditor.setBrushDrawingMode(false);
                // A new text dialog is built only when the current one is not attached. Dismissing
                // it here does nothing.
                if (!textFragment.isAdded()) {
                    textFragment = AddTextDialog.newDefaultInstance(EditImageActivity.this, false);

                    textFragment.setListener(new AddTextDialog.TextListener() {
                        @Override
                        public void onTextAdded(String inputText, Typeface typeface, int colorCode, int strokeColorCode, int bgColor, float bgAmount, boolean hasOutline, TextStyle textStyle) {
                            photoEditor.addText(typeface, inputText, colorCode, strokeColorCode, bgColor, bgAmount, hasOutline, textStyle);
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                }
                break;

            case ERASER:
                AnalyticsLogger.logEventWithVariant(this, "editor_eraser_clicked", null);
                photoEditor.setBrushDrawingMode(false);

                // The guard keeps repeated clicks from starting several eraser saves. onResume
                // clears the flag.
                if (!eraserActive) {
                    eraserActive = true;
                    saveSticker(SaveRequest.forBackgroundErase(eraseCallback));
                }

                break;

            case BORDER:
                AnalyticsLogger.logEventWithVariant(this, "editor_border_clicked", null);
                AppPreferences.getInstance(this).setBorderToolClicked();
                photoEditor.setBrushDrawingMode(false);
                if (!borderFragment.isAdded())
                    borderFragment.show(getSupportFragmentManager(), borderFragment.getTag());

                break;

            case EMOJI:
                AnalyticsLogger.logEventWithVariant(this, "editor_decoration_clicked", null);
                photoEditor.setBrushDrawingMode(false);

                getSupportActionBar().hide();
                // Each click puts a fresh panel into the decoration container, replacing whatever
                // was there.
                decorationFragment = new StickerEmojiDialogFragment(this);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.decorationContainer, decorationFragment)
                        .commit();
                break;

            case MOVE:
                AnalyticsLogger.logEventWithVariant(this, "editor_move_clicked", null);

                // Example: starting from true, the first MOVE click sets the flag to false, turns
                // drawing off and shows the move hint. The next click sets it back to true and
                // hides the hint.
                moveEnabled = !moveEnabled;

                if (moveEnabled) {
                    findViewById(R.id.move_hint).setVisibility(View.INVISIBLE);
                } else {
                    photoEditor.setBrushDrawingMode(false);
                    findViewById(R.id.move_hint).setVisibility(View.VISIBLE);
                }

                photoEditorView.setMoveLock(moveEnabled);

                break;
        }

        toolAdapter.notifyDataSetChanged();
        photoEditor.deselectAllViews();
    }

    /**
     * The themed dialog has three buttons: save runs a preview save, cancel only closes the
     * dialog, and discard finishes the screen without saving.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogTheme));
        builder.setMessage(getString(R.string.edit_image_exit_dialog));
        builder.setPositiveButton(R.string.save, this::onExitSaveClicked);
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        builder.setNeutralButton(R.string.discard, this::onExitDiscardClicked);
        builder.create().show();
    }

    /**
     * On success, the sticker is completed by opening StickerMakerActivity. On failure, the
     * exception goes to Crashlytics and a message is shown; a null exception is treated as a size
     * problem.
     */
    private final SaveCallback previewCallback = new SaveCallback() {
        @Override
        public String getPreparingText() {
            return getString(R.string.preparing);
        }

        @Override
        public void onSaveSucceeded(Uri stickerUri) {
            finishWithStickerUri(stickerUri);
        }

        @Override
        public void onSaveFailed(Exception e) {
            if (e == null) {
                FirebaseCrashlytics.getInstance()
                        .recordException(new Exception("validation failed"));

                showMessage("This sticker is too large in size: try removing some elements to make it smaller");
            } else {
                FirebaseCrashlytics.getInstance()
                        .recordException(e);

                showMessage("Failed to save your changes, try again");
            }
        }
    };

    /**
     * Starts BackgroundEraserActivity with the saved file as its input, under request code 1,
     * which onActivityResult handles. Failures only show a message.
     */
    private final SaveCallback eraseCallback = new SaveCallback() {
        @Override
        public String getPreparingText() {
            return getString(R.string.preparing);
        }

        @Override
        public void onSaveSucceeded(Uri stickerUri) {
            Intent intent = new Intent(EditImageActivity.this, BackgroundEraserActivity.class);
            intent.putExtra("input", stickerUri);
            startActivityForResult(intent, 1);
            hideProgress();
        }

        @Override
        public void onSaveFailed(Exception e) {
            e.printStackTrace();
            showMessage(getString(R.string.failed_to_save_changes));
        }
    };

    /**
     * Values are activated only when the fetch succeeds. The options menu is then rebuilt so it
     * can reflect them.
     */
    private void onRemoteConfigFetched(Task task) {
        if (task.isSuccessful()) {
            FirebaseRemoteConfig.getInstance().activate();
            invalidateOptionsMenu();
        }
    }

    /**
     * The toolbar's up arrow follows the same path as back, including the decoration panel check
     * and the exit dialog.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
