/*
 * Runs the sticker crop screen on top of the cropper library's crop activity. startCropActivity
 * opens it with an oval, fixed-ratio, 512x512 PNG setup, and onCreate reads the StickerRequest and
 * the crop options. onResume loads the current image, asking for storage permission first when
 * needed. The shape, flip, rotate, freehand and background-removal tools all act on the shared
 * imageUri, and performCrop saves the crop window asynchronously to onCropImageComplete. Depending
 * on skipMultiCrop, a finished crop either stays on screen for more edits or goes through
 * setResult to EditImageActivity; isOvalCrop decides whether the saved PNG gets a circular
 * transparent mask.
 */
package com.example.samplestickerapp.stickermaker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.example.samplestickerapp.AnalyticsLogger;
import com.example.samplestickerapp.AppPreferences;
import com.example.samplestickerapp.NavigationUtils;
import com.example.samplestickerapp.StickerRequest;
import com.example.samplestickerapp.helpers.InsetsUtils;
import com.example.samplestickerapp.stickermaker.autobgremover.AutoBgRemoverActivity;
import com.example.samplestickerapp.stickermaker.photoeditor.EditImageActivity;
import com.example.samplestickerapp.stickermaker.widgets.EditorToolBar;
import com.google.android.material.snackbar.Snackbar;
import com.opensooq.supernova.gligar.ui.ImagePickerActivity;
import com.stickify.stickermaker.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CustomCropActivity extends CropImageActivity {
    /**
     * Options that startCropActivity packs into the launch intent; performCrop reads the output
     * format, quality and requested size from here.
     */
    private CropImageOptions cropOptions;

    private StickerRequest requestOptions;

    private CropImageView cropImageView;
    View subPageView;

    private EditorToolBar toolBar;
    /**
     * True only while the crop shape is OVAL; it starts true to match the oval shape
     * startCropActivity requests. It is read when a crop completes to decide whether the saved
     * file is masked to a circle.
     */
    private boolean isOvalCrop = true;

    private ActivityResultLauncher<String[]> multiPermissionLauncher;

    private ActivityResultLauncher<String> permissionLauncher;

    /**
     * When true, a completed crop is passed straight to setResult and the editor instead of
     * staying on this screen; onResume resets it to false.
     */
    private boolean skipMultiCrop = false;

    /**
     * Once set, loadImage stops asking for permission again, so a denial does not trigger a fresh
     * prompt on every resume.
     */
    private boolean storagePermissionDenied = false;

    /**
     * Image currently being edited; replaced by each completed crop and each background-removal
     * result, so later tools and cancel work on the latest version.
     */
    private Uri imageUri;

    /**
     * Opens the shape sub page and shows the crop window in the chosen shape, so the user can
     * adjust it before confirming.
     */
    private void showCropShape(CropImageView.CropShape shape) {
        showSubPage();
        setCropShape(shape);
        cropImageView.setShowCropOverlay(true);
    }

    /**
     * Returns to the main tool row and hides the crop window; setting shape NONE also clears
     * isOvalCrop, so the next save is not masked unless an oval is chosen again.
     */
    private void showCropTools() {
        findViewById(R.id.crop_tools_row).setVisibility(View.VISIBLE);
        subPageView.setVisibility(View.GONE);
        toolBar.setButtonVisibility(true);
        cropImageView.setShowCropOverlay(false);
        setCropShape(CropImageView.CropShape.NONE);
    }


    /**
     * Keeps only the permissions not yet granted, so the system prompt asks for just what is
     * missing.
     */
    private List<String> filterUngrantedPermissions(String[] permissions) {
        List<String> filteredList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                filteredList.add(permission);
            }
        }
        return filteredList;
    }

    private void requestStoragePermission() {
        // filter out the already granted permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later the image picker's own permission list is used; older
            // versions need only READ_EXTERNAL_STORAGE.
            List<String> filteredList = filterUngrantedPermissions(ImagePickerActivity.Companion.getPermissions());
            multiPermissionLauncher.launch(filteredList.toArray(new String[0]));
        } else {
            permissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }


    /**
     * Draws an opaque circle, then draws the bitmap with SRC_IN so pixels survive only where the
     * circle is and everything else stays transparent. The radius is half the width, centered on
     * the middle; for a 512x300 bitmap the circle has radius 256 at (256,150), so only its left
     * and right edges fall inside the frame. Integer division means a 511-wide image uses center
     * and radius 255.
     */
    public static Bitmap cropToCircle(Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        // Create a new transparent bitmap with the same dimensions as the original
        Bitmap outputBitmapResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas outputCanvas = new Canvas(outputBitmapResult);
        Paint outputPaint = new Paint();

        Rect outputRect = new Rect(0, 0, width, height);

        outputPaint.setAntiAlias(true);
        outputCanvas.drawARGB(0, 0, 0, 0);
        outputPaint.setColor(0xff424242);
        outputCanvas.drawCircle(width / 2, height / 2, bitmap.getWidth() / 2, outputPaint);
        // SRC_IN keeps source pixels scaled by the destination alpha, so the circle's fill colour
        // has no effect; only its opaque alpha matters.
        outputPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        outputCanvas.drawBitmap(bitmap, outputRect, outputRect, outputPaint);
        return outputBitmapResult;
    }

    private void loadImage(@Nullable Uri uri) {
        // When this check is true, the image is not loaded here; only the permission is requested.
        // The launcher callbacks only record a denial, so loading depends on the next onResume
        // calling loadImage again.
        if (CropImage.isReadExternalStoragePermissionsRequired(this, uri)) {
            if (!storagePermissionDenied) {
                requestStoragePermission();
            }
        } else {
            logImageLoadSuccess();
            cropImageView.setImageUriAsync(uri);
        }
    }

    private void onToolClicked(View view) {
        int id = view.getId();
        // The three shape buttons only open the sub page; nothing is saved until the tick or the
        // toolbar button is pressed.
        if (id == R.id.circle_crop) {
            AnalyticsLogger.logEvent(this, "crop_circle_clicked");
            showCropShape(CropImageView.CropShape.OVAL);
        } else if (id == R.id.rectangle_crop) {
            AnalyticsLogger.logEvent(this, "crop_rectangle_clicked");
            showCropShape(CropImageView.CropShape.RECTANGLE);
        } else if (id == R.id.square_crop) {
            AnalyticsLogger.logEvent(this, "crop_square_clicked");
            showCropShape(CropImageView.CropShape.SQUARE);
        } else if (id == R.id.flip_horizontal) {
            if (imageUri != null) {
                cropImageView.flipImageHorizontally();
            }
            // Flip and rotate commit at once: the shape is reset to NONE and the transformed image
            // is saved, then onCropImageComplete reloads it as the new imageUri.
            showCropTools();
            performCrop();
            AnalyticsLogger.logEvent(this, "crop_fliphorizontal_clicked");
        } else if (id == R.id.rotate_image) {
            cropImageView.rotateImage(90);
            showCropTools();
            performCrop();
            AnalyticsLogger.logEvent(this, "crop_rotate_clicked");
        } else if (id == R.id.free_crop) {
            startFreehandCrop();
        } else if (id == R.id.auto_bg_eraser) {
            // Request code 76 routes the background remover's answer to the branch in
            // onActivityResult.
            if (imageUri != null) {
                Intent intent =  new Intent(this, AutoBgRemoverActivity.class);
                intent.putExtra("auto_crop_image_uri", imageUri);
                startActivityForResult(intent, 76);
            }
            // Recording the click lets hideNewStampBadge remove the new badge the next time this
            // screen is created.
            AppPreferences.getInstance(this).setAutoBgEraserClicked();
            AnalyticsLogger.logEvent(this, "auto_bg_remove_clicked");
        } else if (id == R.id.crop_ok_tick) {
            // Remote config decides whether confirming a shape crop ends cropping or keeps the
            // user here for more edits.
            skipMultiCrop = FirebaseRemoteConfig.getInstance().getBoolean("skip_multi_crop");
            performCrop();
        } else if (id == R.id.cancel_crop) {
            showCropTools();
            // Cancel drops the adjusted window and reloads the last committed image.
            loadImage(imageUri);
        }
    }

    /**
     * Toolbar primary action: crops the current window without a shape mask and, with
     * skipMultiCrop forced true, sends the result on to the editor.
     */
    private void onPrimaryButtonClicked(View view) {
        skipMultiCrop = true;
        setCropShape(CropImageView.CropShape.NONE);
        performCrop();
    }
    /**
     * Starts the crop screen for a sticker request. A zero padding ratio makes the initial window
     * cover the whole image, RESIZE_FIT bounds the output to 512x512, and PNG keeps the
     * transparency that the circle mask adds. The request is added as an extra that onCreate
     * depends on.
     */
    public static void startCropActivity(Activity activity, StickerRequest requestOptions) {
        Intent intent = CropImage.activity(requestOptions.getSourceFileUri())
                .setCropShape(CropImageView.CropShape.OVAL)
                .setFixAspectRatio(true)
                .setInitialCropWindowPaddingRatio(0f)
                .setBorderLineColor(activity.getResources().getColor(R.color.crop_white))
                .setBorderCornerColor(activity.getResources().getColor(R.color.crop_white))
                .setGuidelines(CropImageView.Guidelines.ON)
                .setBorderLineThickness(activity.getResources().getDimensionPixelSize(R.dimen.crop_border_thickness))
                .setRequestedSize(512, 512, CropImageView.RequestSizeOptions.RESIZE_FIT)
                .setOutputCompressFormat(Bitmap.CompressFormat.PNG)
                .getIntent(activity, CustomCropActivity.class);

        intent.putExtra("sticker_request_options", requestOptions);
        activity.startActivityForResult(intent, 2112);
    }

    /**
     * Maps the request's source type to an analytics variant; any other source type keeps the
     * initial value.
     */
    private void logImageLoadSuccess() {
        String sourceName = "";
        switch (requestOptions.getSourceType()) {
            case IMAGE:
                sourceName = "custom_gallery";
                break;

            case WEB_IMAGE:
                sourceName = "web_image";
                break;

            case CAMERA_IMAGE:
                sourceName = "camera_image";
                break;

            case SHARED_IMAGE:
                sourceName = "shared_image";
                break;
        }
        AnalyticsLogger.logEventWithVariant(this, "image_load_success", sourceName);
    }

    private void startFreehandCrop() {
        AnalyticsLogger.logEvent(this, "crop_freehand_clicked");
        if (imageUri == null) {
            AnalyticsLogger.logEvent(this, "crop_freehand_image_uri_null");
            Toast.makeText(this, R.string.error_fetching_image, Toast.LENGTH_SHORT).show();
            return;
        }
        // When the request is marked as an image source, the activity just finishes instead of
        // opening the freehand cropper.
        if (!requestOptions.isImageSource()) {
            FreeHandCroppingActivity.start(this, requestOptions, imageUri);
        } else {
            finish();
        }
    }

    /**
     * Stores the cropped URI in the request and clears its selected flag before passing it to the
     * editor, using the same request code 2112 as startCropActivity.
     */
    public static void startEditImage(Activity activity, Uri uri, StickerRequest requestOptions) {
        requestOptions.setSelected(false);
        requestOptions.setCroppedFileUri(uri);

        Intent intent = new Intent(activity, EditImageActivity.class);
        intent.putExtra("sticker_request_options", requestOptions);
        activity.startActivityForResult(intent, 2112);
    }

    /**
     * Rectangle is the only shape whose aspect ratio the user can change; oval and square stay
     * fixed.
     */
    private void setCropShape(CropImageView.CropShape shape) {
        isOvalCrop = shape == CropImageView.CropShape.OVAL;
        cropImageView.setCropShape(shape);
        cropImageView.setFixedAspectRatio(shape == CropImageView.CropShape.OVAL || shape == CropImageView.CropShape.SQUARE);
    }

    /**
     * The badge is checked only here, at creation, so it disappears the next time the screen opens
     * after the tool was used.
     */
    private void hideNewStampBadge() {
        if (AppPreferences.getInstance(this).isAutoBgEraserClicked()) {
            findViewById(R.id.auto_bg_new_stamp).setVisibility(View.GONE);
        }
    }

    private void showSubPage() {
        // INVISIBLE rather than GONE keeps the tool row's space in the layout while the sub page
        // is shown.
        findViewById(R.id.crop_tools_row).setVisibility(View.INVISIBLE);
        subPageView.setVisibility(View.VISIBLE);
        toolBar.setButtonVisibility(false);
    }

    /**
     * Called when saveCroppedImageAsync finishes. For an oval crop, the saved file is reopened,
     * masked to a circle and overwritten at the same path. It is then loaded back into the view as
     * the new imageUri, so later tools see the cropped result. Errors are only reported, and the
     * tools stay as they were.
     */
    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        if (result.getError() == null) {
            if (isOvalCrop) {
                try {
                    Bitmap source = MediaStore.Images.Media.getBitmap(getContentResolver(), result.getUri());
                    Bitmap output = cropToCircle(source);
                    FileOutputStream fileOutputStream = new FileOutputStream(new File(result.getUri().getPath()));
                    output.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            imageUri = result.getUri();
            cropImageView.setImageUriAsync(result.getUri());
            // When skipMultiCrop is set, setResult also masks the file again while isOvalCrop is
            // still true, then opens the editor.
            if (skipMultiCrop) {
                setResult(result.getUri(), null, result.getSampleSize());
            }
            showCropTools();
        } else {
            FirebaseCrashlytics.getInstance().recordException(result.getError());
        }
    }

    /**
     * Replaces the library's result handling: instead of returning a result, it hands the image to
     * EditImageActivity. The parameter imageUri hides the field. The field is reset to the
     * request's source URI, so resuming after the editor reloads the original image.
     */
    @Override
    protected void setResult(Uri imageUri, Exception imageException, int sampleSizeUsed) {
        if (imageException == null && isOvalCrop) {
            try {
                Bitmap source = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                Bitmap output = cropToCircle(source);
                try (FileOutputStream fout = new FileOutputStream(new File(imageUri.getPath()))) {
                    output.compress(Bitmap.CompressFormat.PNG, 100, fout);
                    fout.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.imageUri = requestOptions.getSourceFileUri();
        AnalyticsLogger.logEvent(this, "image_crop_completed");
        startEditImage(this, imageUri, requestOptions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to NavigationUtils first, whatever the request code or outcome.
        NavigationUtils.handleCropResult(this, requestCode, resultCode);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 76) {
                AnalyticsLogger.logEvent(this, "autocrop_adjust_success");
                // A hand-adjusted URI takes priority over the automatic one when both are present.
                imageUri = data.hasExtra("hand_crop_image_uri") ? data.getParcelableExtra("hand_crop_image_uri")
                        : data.getParcelableExtra("auto_crop_image_uri");
                // A background-removed image must not be masked to a circle, so the oval flag is
                // cleared.
                isOvalCrop = false;
                cropImageView.setImageUriAsync(imageUri);
                if (FirebaseRemoteConfig.getInstance().getBoolean("skip_multi_crop")) {
                    setResult(imageUri, null, 0);
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // The background remover reports that no face was found through an extra on a
            // cancelled result, and this shows a snackbar that stays until it is dismissed.
            if (requestCode == 76 && data != null) {
                if (data.getBooleanExtra("auto_crop_no_face_found", false)) {
                    final Snackbar snackbar = Snackbar.make((CoordinatorLayout) findViewById(R.id.auto_crop_snackbar), R.string.auto_crop_failed, Snackbar.LENGTH_INDEFINITE)
                            .setActionTextColor(getResources().getColor(R.color.gradientStart));
                    snackbar.setAction(R.string.dismiss, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            snackbar.dismiss();
                        }
                    });
                    snackbar.getView().setBackgroundResource(R.color.tool_bg);
                    ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.BLACK);
                    snackbar.show();
                    Log.d("TF", "Auto Bg result null");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the shape sub page first; only from the main tool row does it leave the
        // screen.
        if (subPageView.getVisibility() == View.VISIBLE) {
            showCropTools();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both extras must be present: requestOptions and the options bundle are used without null
        // checks below.
        Bundle bundle = getIntent().getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
        requestOptions = (StickerRequest) getIntent().getSerializableExtra("sticker_request_options");
        imageUri = requestOptions.getSourceFileUri();

        // The base class gets an empty Bundle instead of savedInstanceState, so it reads no state
        // saved by an earlier instance.
        super.onCreate(new Bundle());
        setContentView(R.layout.activity_crop_image);

        toolBar = findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        InsetsUtils.applyInsetsToViews(this, R.id.rootView, R.id.toolbar, R.id.crop_tools_parent);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cropImageView = findViewById(R.id.cropImageView);
        subPageView = findViewById(R.id.crop_sub_page);
        // Completed crops from saveCroppedImageAsync are delivered to onCropImageComplete.
        cropImageView.setOnCropImageCompleteListener(this);
        cropOptions = bundle.getParcelable("CROP_IMAGE_EXTRA_OPTIONS");

        View.OnClickListener toolClickListener = this::onToolClicked;
        findViewById(R.id.circle_crop).setOnClickListener(toolClickListener);
        findViewById(R.id.rectangle_crop).setOnClickListener(toolClickListener);
        findViewById(R.id.square_crop).setOnClickListener(toolClickListener);
        findViewById(R.id.flip_horizontal).setOnClickListener(toolClickListener);
        findViewById(R.id.rotate_image).setOnClickListener(toolClickListener);
        findViewById(R.id.free_crop).setOnClickListener(toolClickListener);
        findViewById(R.id.auto_bg_eraser).setOnClickListener(toolClickListener);
        findViewById(R.id.crop_ok_tick).setOnClickListener(toolClickListener);
        findViewById(R.id.cancel_crop).setOnClickListener(toolClickListener);

        hideNewStampBadge();
        cropImageView.setShowCropOverlay(false);
        FirebaseAnalytics.getInstance(this).logEvent("crop", null);

        toolBar.setPrimaryButtonClickListener(this::onPrimaryButtonClicked);

        // Launchers must be registered before the activity is started, which is why this happens
        // in onCreate. Both handle only denial; a grant leaves loading to the next onResume.
        multiPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    if (result.containsValue(false)) {
                        onStoragePermissionDenied();
                    }
                });


        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                result -> {
                    if (!result) {
                        onStoragePermissionDenied();
                    }
                });

    }

    /**
     * A denial ends the screen, because cropping cannot go on without the image.
     */
    private void onStoragePermissionDenied() {
        storagePermissionDenied = true;
        Toast.makeText(this, R.string.error_fetching_image, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow goes through onBackPressed, so it also closes the sub page
            // first.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The image is reloaded on every resume, including returns from other screens; source
        // types not listed end the screen.
        if (imageUri != null) {
            switch (requestOptions.getSourceType()) {
                case IMAGE:
                case WEB_IMAGE:
                case CAMERA_IMAGE:
                case SHARED_IMAGE:
                    loadImage(imageUri);
                    break;
                default:
                    Toast.makeText(this, "Please select a valid file", Toast.LENGTH_SHORT).show();
                    finish();
            }
        }
        skipMultiCrop = false;
    }

    /**
     * Saves the current window asynchronously, and the result arrives in onCropImageComplete. With
     * the no-output option, saving is skipped and setResult is called at once with a null URI and
     * sample size 1.
     */
    protected void performCrop() {
        if (cropOptions.noOutputImage) {
            setResult(null, null, 1);
        } else {
            Uri outputUri = getOutputUri();
            cropImageView.saveCroppedImageAsync(outputUri, cropOptions.outputCompressFormat, cropOptions.outputCompressQuality, cropOptions.outputRequestWidth, cropOptions.outputRequestHeight, cropOptions.outputRequestSizeOptions);
        }
    }
}
