/*
 * Lets the user choose a crop shape over a GIF, converts the GIF to an animated WebP in the
 * background, then opens the image editor on the result. onCreate decodes frames until one has a
 * bitmap for the cropper, loads the source into the cropper's inner image view with Glide, and
 * starts in square mode. The crop handlers set two flags, circleCropMode and cropSkipped, which
 * startConversion reads to pick the crop rectangle and circle flag for ConvertGifTask. The task
 * writes animatedWebp/converted.webp under the app files directory. On success it calls
 * openEditImage, whose result returns through onActivityResult; on failure it restores the toolbar
 * and shows a toast.
 */
package com.example.samplestickerapp.stickermaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.samplestickerapp.AnalyticsLogger;
import com.example.samplestickerapp.AppPreferences;
import com.example.samplestickerapp.ColorFilters;
import com.example.samplestickerapp.NavigationUtils;
import com.example.samplestickerapp.NoOpUtils;
import com.example.samplestickerapp.StickerPackLoader;
import com.example.samplestickerapp.StickerRequest;
import com.example.samplestickerapp.helpers.GifSearchLogger;
import com.example.samplestickerapp.helpers.InsetsUtils;
import com.example.samplestickerapp.helpers.WebpUtils;
import com.example.samplestickerapp.stickermaker.photoeditor.EditImageActivity;
import com.example.samplestickerapp.stickermaker.widgets.EditorToolBar;
import com.stickify.stickermaker.R;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.waynejo.androidndkgif.GifDecoder;
import com.waynejo.androidndkgif.GifImageIterator;

import java.io.File;
import java.io.IOException;

public class GifCropActivity extends AppCompatActivity {

    /**
     * Boolean intent extra; when true, a successful conversion logs the search query from the
     * "KEY_QUERY" and "KEYWORD_TYPE" extras of the same intent.
     */
    public static String TENOR_KEYWORD_LOG_EXTRA = "LOG_TENOR_KEYWORD";
    public static final String videoPathExtra = "video_path";
    /**
     * Kept after execute() so isConversionRunning can check its status from onResume.
     */
    GifCropActivity.ConvertGifTask convertTask;
    EditorToolBar toolBar;
    private CropImageView cropImageView;
    private LinearLayout loadingLayout;
    private StickerRequest requestOptions;
    private LinearLayout skipCropLayout;
    private LinearLayout squareCropLayout;
    private LinearLayout rectangleCropLayout;
    private LinearLayout circleCropLayout;
    private TextView squareText;
    private TextView rectangleText;
    private TextView circleText;
    private ImageView circleIcon;
    private ImageView squareIcon;
    private ImageView rectangleIcon;
    /**
     * Each crop handler sets both flags together, and startConversion combines them, so a circle
     * crop is applied only while the crop is not skipped.
     */
    private boolean circleCropMode = false;
    private boolean cropSkipped = false;
    /**
     * Static entry point used by ConvertGifTask.onConversionFinished once the WebP exists; it
     * simply delegates to openEditImage.
     */
    static void launchEditor(Activity activity, Uri uri, StickerRequest stickerRequest) {
        openEditImage(activity, uri, stickerRequest);
    }
    /**
     * Oval shape with a locked aspect ratio; the crop rectangle is reset before the ratio is
     * locked, so a free rectangle left by the rectangle option does not carry over.
     */
    private void applyCircleCrop() {
        cropImageView.setCropShape(CropImageView.CropShape.OVAL);
        cropImageView.resetCropRect();
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setShowCropOverlay(true);

        circleCropMode = true;
        cropSkipped = false;

        highlightCircleOption();

    }
    /**
     * Used when the crop is skipped, so all three options show black and none appears selected.
     */
    private void resetCropOptionColors(){
        tintDrawable(rectangleIcon.getDrawable(), ContextCompat.getColor(this, com.tenor.android.core.R.color.black));
        tintDrawable(squareIcon.getDrawable(), ContextCompat.getColor(this, com.tenor.android.core.R.color.black));
        tintDrawable(circleIcon.getDrawable(), ContextCompat.getColor(this, com.tenor.android.core.R.color.black));
        rectangleText.setTextColor(ContextCompat.getColor(this, com.tenor.android.core.R.color.black));
        squareText.setTextColor(ContextCompat.getColor(this, com.tenor.android.core.R.color.black));
        circleText.setTextColor(ContextCompat.getColor(this, com.tenor.android.core.R.color.black));
    }
    /**
     * Undoes the hiding done in startConversion and hides the loading view; each step is
     * null-guarded because it runs both from onResume and from the task's error path.
     */
    private void restoreToolBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        if (toolBar != null) {
            toolBar.setButtonVisibility(true);
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each highlight method recolors all three icons and labels, red for the chosen one and black
     * for the others, so the previous selection is always cleared.
     */
    private void highlightCircleOption() {
        tintDrawable(rectangleIcon.getDrawable(), ContextCompat.getColor(this, com.tenor.android.core.R.color.black));
        tintDrawable(squareIcon.getDrawable(), ContextCompat.getColor(this, com.tenor.android.core.R.color.black));
        tintDrawable(circleIcon.getDrawable(), ContextCompat.getColor(this, R.color.red_color_picker));
        rectangleText.setTextColor(ContextCompat.getColor(this, com.tenor.android.core.R.color.black));
        squareText.setTextColor(ContextCompat.getColor(this, com.tenor.android.core.R.color.black));
        circleText.setTextColor(ContextCompat.getColor(this, R.color.red_color_picker));
    }

    private void highlightRectangleOption() {
        tintDrawable(rectangleIcon.getDrawable(), ContextCompat.getColor(this, R.color.red_color_picker));
        tintDrawable(squareIcon.getDrawable(), ContextCompat.getColor(this, com.tenor.android.core.R.color.black));
        tintDrawable(circleIcon.getDrawable(), ContextCompat.getColor(this, com.tenor.android.core.R.color.black));
        rectangleText.setTextColor(ContextCompat.getColor(this, R.color.red_color_picker));
        squareText.setTextColor(ContextCompat.getColor(this, com.tenor.android.core.R.color.black));
        circleText.setTextColor(ContextCompat.getColor(this, com.tenor.android.core.R.color.black));
    }

    private void highlightSquareOption() {
        tintDrawable(rectangleIcon.getDrawable(), ContextCompat.getColor(this, com.tenor.android.core.R.color.black));
        tintDrawable(squareIcon.getDrawable(), ContextCompat.getColor(this, R.color.red_color_picker));
        tintDrawable(circleIcon.getDrawable(), ContextCompat.getColor(this, com.tenor.android.core.R.color.black));
        rectangleText.setTextColor(ContextCompat.getColor(this, com.tenor.android.core.R.color.black));
        squareText.setTextColor(ContextCompat.getColor(this, R.color.red_color_picker));
        circleText.setTextColor(ContextCompat.getColor(this, com.tenor.android.core.R.color.black));
    }

    /**
     * True while the task is PENDING or RUNNING; a task that has never been created counts as not
     * running.
     */
    private boolean isConversionRunning() {
        return convertTask != null
                && !convertTask.getStatus().equals(AsyncTask.Status.FINISHED);
    }

    private void onCircleCropClicked(View view) { applyCircleCrop(); }

    private void onRectangleCropClicked(View view) { applyRectangleCrop(); }

    private void onSquareCropClicked(View view) { applySquareCrop(); }

    /**
     * Hides the overlay without changing the crop shape; cropSkipped then makes startConversion
     * send a null rectangle and no circle.
     */
    private void onSkipCropClicked(View view) {
        cropImageView.setShowCropOverlay(false);
        circleCropMode = false;
        cropSkipped = true;

        resetCropOptionColors();
    }

    private void onNextClicked(View view) {
        startConversion();
    }

    /**
     * Hides the primary button and title first, so a second tap cannot start another task while
     * this one runs; restoreToolBar shows them again after a failure or on resume.
     */
    private void startConversion() {

        toolBar.setButtonVisibility(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        AnalyticsLogger.logEvent(this, "animated_gif_crop_next_clicked");
        StickerPackLoader.loadPacks(this, StickerPackLoader.PackFilter.PERSONAL);

        // A null rectangle is passed through unchanged to WebpUtils.convertGifToWebp when the crop
        // is skipped.
        Rect cropRect = null;
        if (!cropSkipped) {
            cropRect = cropImageView.getCropRectArea();
        }

        File saveFolder = new File(getFilesDir(), "animatedWebp");
        if (!saveFolder.exists()) {
            saveFolder.mkdir();
        }

        // Example: circle chosen and then skip tapped gives cropSkipped true, so circle is false
        // even before reading circleCropMode.
        boolean circle = !cropSkipped && circleCropMode;

        // The task keeps this activity and the loading view for its whole run and uses them in its
        // callbacks.
        convertTask = new GifCropActivity.ConvertGifTask(this, cropRect, circle, requestOptions, loadingLayout);
        convertTask.execute();
    }
    /**
     * doInBackground returns null on success and an error message otherwise; onPostExecute passes
     * that value to onConversionFinished on the main thread.
     */
    public static class ConvertGifTask extends AsyncTask<String, Void, String> {

        private Activity activity;
        private File outputFile;
        private Rect cropRect;
        boolean circleCrop;
        StickerRequest requestOptions;
        View loadingView;

        public ConvertGifTask(Activity activity, Rect cropRect, boolean circleCrop, StickerRequest requestOptions, View loadingView) {
            this.circleCrop = circleCrop;
            this.activity = activity;
            this.requestOptions = requestOptions;
            this.loadingView = loadingView;
            this.cropRect = cropRect;
        }

        private void showLoading() {
            loadingView.setVisibility(View.VISIBLE);
        }

        /**
         * Runs on the background thread, so showLoading is posted to the main looper rather than
         * touching the view here. The output path is fixed, so each run overwrites the previous
         * converted.webp.
         */
        protected String convertGif(String... strings) {
            new Handler(Looper.getMainLooper()).post(this::showLoading);

            // creating file for output
            File folder = new File(activity.getFilesDir(), "animatedWebp");
            if (!folder.exists()) {
                folder.mkdirs();
            }

            outputFile = new File(folder, "converted.webp");
            try {
                String string = WebpUtils.convertGifToWebp(activity, requestOptions.getSourceFileUri().toString(),
                        outputFile, cropRect, circleCrop);
                // A null result counts as success only if the written file is animated; a non-null
                // result from WebpUtils is returned as the error message, and an IOException falls
                // through to the generic message below.
                if (string == null && !WebpUtils.isAnimated(outputFile)) {
                    return "Couldn't convert the GIF.";
                }

                return string;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "Couldn't convert the GIF.";
        }

        @Override
        protected String doInBackground(String... strings) {
            return convertGif(strings);
        }


        /**
         * The null or non-null message picks the branch: non-null hides loading, restores the
         * toolbar and shows a toast; null logs, records that an animated pack was made and opens
         * the editor on outputFile.
         */
        protected void onConversionFinished(String errorMessage) {
            super.onPostExecute(errorMessage);

            if(errorMessage != null) {
                loadingView.setVisibility(View.GONE);
                // The task stores a plain Activity, so restoring the toolbar needs this type check
                // and cast.
                if (activity instanceof GifCropActivity) {
                    ((GifCropActivity) activity).restoreToolBar();
                }
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                return;
            }
            if (activity.getIntent().getBooleanExtra(TENOR_KEYWORD_LOG_EXTRA, false)) {
                GifSearchLogger.Companion.getInstance(activity)
                        .logStickerSearch(activity.getIntent().getStringExtra("KEY_QUERY"),
                                activity.getIntent().getStringExtra("KEYWORD_TYPE"));
            }
            AppPreferences.getInstance(activity).setAtLeastOneAnimPackCreated();

            AnalyticsLogger.logEvent(activity, "animated_gif_crop_complete");
            launchEditor(activity, Uri.fromFile(outputFile), requestOptions);
        }

        @Override
        protected void onPostExecute(String result) {
            onConversionFinished(result);
        }
    }

    /**
     * Free aspect ratio; unlike square and circle, the current crop rectangle is kept rather than
     * reset.
     */
    private void applyRectangleCrop() {
        cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
        cropImageView.setFixedAspectRatio(false);
        cropImageView.setShowCropOverlay(true);

        circleCropMode = false;
        cropSkipped = false;

        highlightRectangleOption();
    }

    /**
     * Marks the request selected and points its cropped URI at the converted file (a GIF's here, a
     * trimmed video's in TrimmerActivity). Request code 2112 comes back through onActivityResult to NavigationUtils.handleCropResult.
     */
    public static void openEditImage(Activity activity, Uri uri, StickerRequest requestOptions) {
        requestOptions.setSelected(true);
        requestOptions.setCroppedFileUri(uri);

        Intent intent = new Intent(activity, EditImageActivity.class);
        // The request travels as a serializable extra under the same key that onCreate reads.
        intent.putExtra("sticker_request_options", requestOptions);
        activity.startActivityForResult(intent, 2112);
    }

    /**
     * Callers pass a color value already resolved through ContextCompat.getColor, not a resource
     * id. SRC_IN keeps the icon's shape and replaces its color; Android Q and above use a
     * BlendMode filter and older versions use the PorterDuff overload.
     */
    private void tintDrawable(Drawable drawable, int colorResId) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            NoOpUtils.doNothing();
            ColorFilter colorFilter = ColorFilters.createColorFilter(colorResId, BlendMode.SRC_IN);
            drawable.setColorFilter(colorFilter);
        } else {
            drawable.setColorFilter(colorResId, android.graphics.PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Also the starting mode set in onCreate, so the square option is highlighted and both flags
     * are cleared on launch.
     */
    private void applySquareCrop() {
        cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
        cropImageView.resetCropRect();
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setShowCropOverlay(true);

        circleCropMode = false;
        cropSkipped = false;

        highlightSquareOption();
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, including the editor's request code 2112 started by
        // openEditImage, to NavigationUtils.handleCropResult.
        NavigationUtils.handleCropResult(this, requestCode, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_crop);

        toolBar = findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);

        InsetsUtils.applyInsetsToViews(this,
                R.id.gifCropParent,
                R.id.toolbar,
                R.id.crop_tools_parent);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolBar.setToolbarTitle(getString(R.string.crop_gif));



        cropImageView = findViewById(R.id.GifCrop);
        loadingLayout = findViewById(R.id.convertingLoading);
        // Every later step reads requestOptions, including the decoder and Glide loads below, so
        // the extra must be present.
        requestOptions = (StickerRequest) getIntent().getSerializableExtra("sticker_request_options");
        skipCropLayout = findViewById(R.id.skipCrop);
        squareCropLayout = findViewById(R.id.squareCrop);
        rectangleCropLayout = findViewById(R.id.rectangleCrop);
        circleCropLayout = findViewById(R.id.circleCrop);

        circleText = findViewById(R.id.circleCropText);
        squareText = findViewById(R.id.squareCropText);
        rectangleText = findViewById(R.id.rectangleCropText);

        rectangleIcon = findViewById(R.id.rectangleCropIcon);
        squareIcon = findViewById(R.id.squareCropIcon);
        circleIcon = findViewById(R.id.circleCropIcon);
        GifDecoder decoder = new GifDecoder();
        GifImageIterator iterator = decoder.loadUsingIterator(requestOptions.getSourceFileUri().toString());

        // A null iterator means the decoder could not open the source; the activity finishes
        // before any crop setup runs.
        if(iterator == null) {
            Toast.makeText(this, "Invalid Gif please try again", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // show the first decodable frame in the cropper
        while(iterator.hasNext()) {
           Bitmap bitmap = iterator.next().bitmap;
           if(bitmap != null) {
               cropImageView.setImageBitmap(bitmap);
               break;
           }
        }
        // Closed whether or not a frame was found; if every frame's bitmap is null, the cropper
        // gets no bitmap from this loop.
        iterator.close();

        // Loads the source straight into the cropper's inner image view with both disk and memory
        // caching turned off.
        Glide.with(this)
                .load(requestOptions.getSourceFileUri().toString())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(cropImageView.mImageView);
        cropImageView.setShowCropOverlay(true);

        applySquareCrop();

        circleCropLayout.setOnClickListener(this::onCircleCropClicked);
        rectangleCropLayout.setOnClickListener(this::onRectangleCropClicked);
        squareCropLayout.setOnClickListener(this::onSquareCropClicked);
        skipCropLayout.setOnClickListener(this::onSkipCropClicked);

        // Label is Save for image sources and Next otherwise; both run the same conversion.
        toolBar.setButtonLabel(requestOptions.isImageSource() ? getResources().getString(R.string.save) : getResources().getString(R.string.crop_image_menu_next));


        toolBar.setPrimaryButtonClickListener(this::onNextClicked);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation goes through onBackPressed, and the call still falls through to the
        // superclass afterwards.
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After returning from the editor the task is FINISHED, so the toolbar comes back; during
        // a conversion it stays hidden.
        if(!isConversionRunning()) {
            restoreToolBar();
        }
    }
}
