/*
 * Lets the user trace a freehand outline over an image and returns the enclosed region as a
 * cropped PNG to the calling activity. onCreate decodes the picture at a reduced size, shrunk to
 * fit the screen in dp and the GPU limit and then corrected for its EXIF orientation, and places
 * it in a FreeHandCropView. generateMask keeps only the part of the view's resized bitmap inside
 * the traced path, cuts out the path's bounding box and opens a dialog with three choices. Confirm
 * saves the crop to the cache and finishes with its URI. Redraw resets the view. Adjust turns the
 * mask black and white, saves it and opens MaskEraserActivity, and onActivityResult passes that
 * activity's URI back to the caller. maskBitmap is filled by generateMask and read by the adjust
 * branch, so generateMask must run before the dialog is used.
 */
package com.example.samplestickerapp.stickermaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.exifinterface.media.ExifInterface;

import com.example.samplestickerapp.AppPreferences;
import com.example.samplestickerapp.AnalyticsLogger;
import com.example.samplestickerapp.StickerRequest;
import com.example.samplestickerapp.ads.BannerAdHelper;
import com.example.samplestickerapp.stickermaker.autobgremover.Magnifier;
import com.example.samplestickerapp.stickermaker.autobgremover.MaskEraserActivity;
import com.example.samplestickerapp.stickermaker.autobgremover.BitmapScaler;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.stickify.stickermaker.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class FreeHandCroppingActivity extends AppCompatActivity {

  /**
   * Decoded and orientation-corrected image from onCreate; in the adjust branch its width and
   * height are the size the mask is scaled to.
   */
  private Bitmap sourceBitmap;
  /**
   * Inflated from the layout; it is attached to the crop view only when the remote-config flag in
   * onCreate is on.
   */
  Magnifier magnifier;

  private FreeHandCropView cropView;
  private Uri imageUri;
  /**
   * Created in generateMask at the crop view's size and holding the clipped image; the adjust
   * branch rewrites its pixels in place and then replaces it with a scaled copy.
   */
  Bitmap maskBitmap;

  /**
   * Opens the lasso crop on imageUri; the result comes back under request code 76 with the cropped
   * image in "hand_crop_image_uri".
   */
  public static void start(Activity activity, StickerRequest requestOptions, Uri imageUri) {
    Intent intent = new Intent(activity, FreeHandCroppingActivity.class);
    intent.putExtra("hand_crop_image_uri", imageUri);
    intent.putExtra("sticker_request_options", requestOptions);
    // MaskEraserActivity is also started with request code 76, and onActivityResult uses that code
    // to tell its cancellations apart from others.
    activity.startActivityForResult(intent, 76);
  }

  /**
   * Same as start, with the same arguments and request code.
   */
  public static void startCropActivity(Activity activity, StickerRequest requestOptions, Uri imageUri) {
    start(activity, requestOptions, imageUri);
  }

  /**
   * Doubles the factor until both dimensions, after integer division, fit within the texture
   * limit. For example, 5000x3000 with a limit of 2048 tries 1 (5000 too big), then 2 (2500 too
   * big), then 4 (1250x750 fits) and returns 4. getMaxTextureSize never returns less than 2048, so
   * the loop always runs against a positive limit.
   */
  public static int computeSampleSize(int width, int height) {
    int maxSize = getMaxTextureSize();
    int sampleSize = 1;
    // 0 means no limit on size, so just return 1 to use the original image
    if (maxSize > 0) {
      while ((height / sampleSize) > maxSize || (width / sampleSize) > maxSize) {
        sampleSize *= 2;
      }
    }
    return sampleSize;
  }

  /**
   * Returns the largest power of two that still leaves the decoded image at least as big as the
   * target in one dimension, or 1 when the source already fits.
   */
  public static int calculateSubsampleFactor(int sourceWidth, int sourceHeight,
      int dstWidth, int dstHeight) {
    int subsampleFactor = 1;

    // Calculate sampling (if needed)
    if ((sourceHeight > dstHeight) || (sourceWidth > dstWidth)) {
      final int halfHeight = (sourceHeight) / 2;
      final int halfWidth = (sourceWidth) / 2;
      // Calculate the largest inSampleSize value that is a power of 2 and
      // keeps both
      // height and width larger than the requested height and width.
      while (((halfHeight / subsampleFactor) > dstHeight) && ((halfWidth / subsampleFactor) > dstWidth)) {
        subsampleFactor *= 2;
      }
    }

    return subsampleFactor;
  }

  /**
   * Accepts null and ignores an IOException from close, so cleanup in finally blocks cannot throw.
   */
  public static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException ignored) {
      }
    }
  }

  /**
   * The file name is fixed, so every call returns the same cache file and each save overwrites the
   * last mask.
   */
  private File getMaskFile() throws IOException {
    File croppedImageFile = new File(getCacheDir(), "Free_Crop_Mask.png");
    if (!croppedImageFile.exists()) {
      croppedImageFile.createNewFile();
    }
    return croppedImageFile;
  }

  /**
   * Fixed cache file shared by every confirmed crop; a new crop overwrites the previous one.
   */
  private File getCropFile() throws IOException {
    File croppedImageFile = new File(getCacheDir(), "crop_image.png");
    if (!croppedImageFile.exists()) {
      croppedImageFile.createNewFile();
    }
    return croppedImageFile;
  }

  /**
   * Each attempt opens a new stream, and finally closes it. An OutOfMemoryError doubles the
   * caller's inSampleSize, so the options object is changed, and the decode is tried again.
   * Starting from 1, the attempts run at 1, 2, 4 up to 512; a failure at 512 sets 1024, ends the
   * loop and throws. A null returned by decodeStream is passed on without a retry.
   */
  public static Bitmap decodeBitmapSafely(@NonNull ContentResolver contentResolver,
      @NonNull Uri sourceUri, @NonNull BitmapFactory.Options options)
      throws FileNotFoundException {
    do {
      InputStream decodeInputStream = null;
      try {
        decodeInputStream = contentResolver.openInputStream(sourceUri);
        final Rect outputPadding = new Rect();
        return BitmapFactory.decodeStream(decodeInputStream, outputPadding, options);
      } catch (OutOfMemoryError oome) {
        options.inSampleSize *= 2;
      } finally {
        closeQuietly(decodeInputStream);
      }
    } while (options.inSampleSize <= 512);
    throw new RuntimeException("Failed to decode image: " + sourceUri);
  }

  /**
   * A scale of -1 on an axis mirrors the image along it; createBitmap applies the matrix with
   * filtering into a new bitmap.
   */
  public static Bitmap flipBitmap(Bitmap source, boolean isHorizontalFlip, boolean isVerticalflip) {
    Matrix matrix = new Matrix();
    matrix.preScale(isHorizontalFlip ? -1 : 1, isVerticalflip ? -1 : 1);
    return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
  }

  /**
   * The target size is the screen size divided by density when density is above 1, i.e. the screen
   * in dp. For example, 1080x2340 at density 3 gives 360x780. A bounds-only pass reads the image
   * size without decoding pixels, then the real decode uses the larger of the two factors, so both
   * the screen target and the texture limit are met.
   */
  public static Bitmap loadScaledBitmap(Context context, Uri uri) throws IOException {
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    double widthRatio = 1;
    if (displayMetrics.density > 1) {
      widthRatio = 1 / displayMetrics.density;
    }
    double resizeWidth = displayMetrics.widthPixels * widthRatio;
    double resizeHeight = displayMetrics.heightPixels * widthRatio;

    ContentResolver contentResolver = context.getContentResolver();
    InputStream imageStream = contentResolver.openInputStream(uri);
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    final android.graphics.Rect outPadding = new Rect();
    BitmapFactory.decodeStream(imageStream, outPadding, options);
    // The same options object is reused for the pixel decode, so the bounds-only flag must be
    // cleared or no bitmap would be returned.
    options.inJustDecodeBounds = false;
    closeQuietly(imageStream);
    // Both sizes stay -1 when the bounds pass could not parse the stream as an image.
    if (options.outWidth == -1 && options.outHeight == -1)
      throw new RuntimeException("File is not a picture");
    options.inSampleSize = Math.max(
        calculateSubsampleFactor(options.outWidth, options.outHeight,
            (int) resizeWidth, (int) resizeHeight),
        computeSampleSize(options.outWidth, options.outHeight));
    Bitmap pic = decodeBitmapSafely(contentResolver, uri, options);
    Bitmap rotatedBitmap = correctOrientation(pic, uri, context);
    return rotatedBitmap;
  }

  /**
   * Initializes the default EGL display and takes the largest pbuffer width reported by any
   * config, with 2048 as the floor. Any exception also yields 2048.
   */
  private static int getMaxTextureSize() {
    try {
      EGL10 egl = (EGL10) EGLContext.getEGL();
      EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
      egl.eglInitialize(display, new int[2]);

      int[] numConfigs = new int[1];
      // The first call with a null array only counts the configs; the second fills an array of
      // that size.
      egl.eglGetConfigs(display, null, 0, numConfigs);

      EGLConfig[] configs = new EGLConfig[numConfigs[0]];
      egl.eglGetConfigs(display, configs, numConfigs[0], numConfigs);

      int[] value = new int[1];
      int maxSize = 0;
      for (int i = 0; i < numConfigs[0]; i++) {
        egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_MAX_PBUFFER_WIDTH, value);
        if (maxSize < value[0]) {
          maxSize = value[0];
        }
      }
      egl.eglTerminate(display);
      return Math.max(maxSize, 2048);
    } catch (Exception e) {
      return 2048;
    }
  }

  private void setupMagnifier() {
    magnifier.setDisplayWidth(getWindowManager().getDefaultDisplay().getWidth());
    cropView.setMagnifier(magnifier);
  }

  /**
   * Reads the EXIF orientation tag from a newly opened stream, with 1 when the tag is missing.
   * Rotations of 90, 180 and 270 and the two single-axis flips are applied; every other value,
   * including transpose and transverse, returns src unchanged.
   */
  public static Bitmap correctOrientation(Bitmap src, Uri uri, Context context) throws IOException {
    InputStream inputStream = context.getContentResolver().openInputStream(uri);
    int ori;
    try {
      ExifInterface exif = inputStream != null ? new ExifInterface(inputStream) : null;
      ori = exif.getAttributeInt("Orientation", 1);
    } finally {
      closeQuietly(inputStream);
    }
    switch (ori) {
      case ExifInterface.ORIENTATION_ROTATE_90:
        return rotateBitmap(src, 90);
      case ExifInterface.ORIENTATION_ROTATE_180:
        return rotateBitmap(src, 180);
      case ExifInterface.ORIENTATION_ROTATE_270:
        return rotateBitmap(src, 270);
      case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
        return flipBitmap(src, true, false);
      case ExifInterface.ORIENTATION_FLIP_VERTICAL:
        return flipBitmap(src, false, true);
      default:
        return src;
    }
  }

  /**
   * The bitmap is created with a transformed matrix, so a 90 or 270 degree turn swaps width and
   * height in the result.
   */
  public static Bitmap rotateBitmap(Bitmap source, float angle) {
    Matrix matrix = new Matrix();
    matrix.postRotate(angle);
    return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
  }

  private void showCropConfirmDialog(@NonNull final Bitmap cropBitmap) {
    final DialogInterface.OnClickListener buttonListener = (dialog, which) -> {
      File croppedImageFile;
      // -1, -2 and -3 are the values of DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE and
      // BUTTON_NEUTRAL, wired below to confirm, redraw and adjust.
      switch (which) {
        case -1:
          AnalyticsLogger.logEvent(this, "freecrop_dialog_crop_clicked");
          try {
            croppedImageFile = getCropFile();
            FileOutputStream out = new FileOutputStream(croppedImageFile);
            // PNG is lossless, so the quality argument does not change the saved pixels.
            cropBitmap.compress(Bitmap.CompressFormat.PNG, 70, out);
            out.flush();
            out.close();
            Intent intent = new Intent();
            intent.putExtra("hand_crop_image_uri", Uri.fromFile(croppedImageFile));
            setResult(RESULT_OK, intent);
            finish();
            AnalyticsLogger.logEvent(this, "crop_freehand_completed");
          } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(FreeHandCroppingActivity.this, R.string.error_cropping_image,
                Toast.LENGTH_SHORT).show();
            FirebaseCrashlytics.getInstance().recordException(e);
          }
          break;
        case -2:
          AnalyticsLogger.logEvent(this, "freecrop_dialog_undo_clicked");
          cropView.reset();
          break;
        case -3:
          AnalyticsLogger.logEvent(this, "freecrop_dialog_adjust_clicked");
          ProgressDialog progressDialog = ProgressDialog.show(FreeHandCroppingActivity.this, "",
              getString(R.string.processing), true, false);
          try {
            // Any pixel whose ARGB value is 0, which includes the cleared area outside the path,
            // becomes black; every other pixel becomes white, giving a two-tone mask for the
            // eraser.
            for (int i = 0; i < maskBitmap.getWidth(); i++) {
              for (int j = 0; j < maskBitmap.getHeight(); j++) {
                if (maskBitmap.getPixel(i, j) == 0) {
                  maskBitmap.setPixel(i, j, Color.BLACK);
                } else {
                  maskBitmap.setPixel(i, j, Color.WHITE);
                }
              }
            }
            // Scaling to the source bitmap's size makes the mask match the image that
            // MaskEraserActivity receives, not the crop view's size.
            maskBitmap = BitmapScaler.scaleBitmap(maskBitmap, sourceBitmap.getWidth(),
                sourceBitmap.getHeight());
            File maskImageFile = getMaskFile();
            FileOutputStream out = new FileOutputStream(maskImageFile);
            maskBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

            Intent maskIntent = new Intent(this, MaskEraserActivity.class);
            maskIntent.putExtra("mask_eraser_path",
                Uri.fromFile(maskImageFile));

            // The original image URI is passed, not the crop, so the eraser applies the mask to
            // the full picture.
            maskIntent.putExtra("mask_eraser_bitmap", imageUri);
            startActivityForResult(maskIntent, 76);
            // Clears the traced path so that cancelling the eraser, which keeps this activity
            // open, leaves a fresh canvas.
            cropView.reset();
          } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(FreeHandCroppingActivity.this, R.string.error_cropping_image,
                Toast.LENGTH_SHORT).show();
            FirebaseCrashlytics.getInstance().recordException(e);
          }
          if (progressDialog.isShowing())
            progressDialog.dismiss();
          break;
      }
    };

    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    @SuppressLint("InflateParams")
    View view = inflater.inflate(R.layout.free_hand_crop_sticker_preview, null, false);

    ImageView stickerImageView = view.findViewById(R.id.sticker_imageview);

    stickerImageView.setImageBitmap(cropBitmap);

    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(FreeHandCroppingActivity.this,
        R.style.AlertDialogTheme));
    builder.setView(view);

    builder.setTitle(R.string.crop_confirmation)
        .setPositiveButton(R.string.confirm, buttonListener)
        .setNegativeButton(R.string.redraw, buttonListener)
        .setNeutralButton(R.string.adjust, buttonListener)
        .setCancelable(false);

    final AlertDialog alertDialog = builder.create();

    alertDialog.show();
    // Dialog buttons exist only after show(), so their colors and padding are set after it.
    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        .setTextColor(getResources().getColor(R.color.alert_dialog_negative_button));
    alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL)
        .setTextColor(getResources().getColor(R.color.alert_dialog_neutral_button));
    final Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
    button.setTextColor(getResources().getColor(R.color.alert_dialog_positive_button));
    button.setPadding(20, 0, 20, 0);
  }

  /**
   * Builds the crop in three steps. The path is filled with the default paint, which is an opaque
   * black fill. The resized image is then drawn with SRC_IN, so it stays only where the fill is
   * opaque. Finally the path's bounding box is copied out. The result is what the confirm dialog
   * shows and saves.
   */
  public void generateMask() {
    maskBitmap = Bitmap.createBitmap(cropView.getWidth(), cropView.getHeight(),
        Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(maskBitmap);
    Paint mPaint = new Paint();
    mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    // CLEAR sets every pixel to fully transparent, so only the filled path is opaque before the
    // SRC_IN draw.
    canvas.drawRect(0f, 0f, maskBitmap.getWidth(), maskBitmap.getHeight(), mPaint);

    Path path = new Path();
    List<Point> mPoints = cropView.getPoints();
    for (int i = 0; i < mPoints.size(); i++) {
      path.lineTo(mPoints.get(i).x, mPoints.get(i).y);
    }

    mPaint = new Paint();
    mPaint.setAntiAlias(true);
    mPaint.setDither(true);
    mPaint.setFilterBitmap(true);

    canvas.drawPath(path, mPaint);

    mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(cropView.getResizedBitmap(), 0, 0, mPaint);

    // The path's region is clipped to the bitmap's area, so its bounds always lie inside
    // maskBitmap and are safe for createBitmap.
    Region r = new Region();
    r.setPath(path, new Region(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()));
    Rect bounds = r.getBounds();
    // An empty region falls back to a 100x100 box at the top-left corner, so this assumes the view
    // is at least that large.
    if (bounds.width() == 0 && bounds.height() == 0) {
      bounds.set(0, 0, 100, 100);
    }
    Bitmap cropBitmap = Bitmap.createBitmap(maskBitmap, bounds.left, bounds.top, bounds.width(),
        bounds.height());

    showCropConfirmDialog(cropBitmap);
  }

  /**
   * Ends with RESULT_CANCELED so the caller can tell no crop was made.
   */
  protected void cancelAndFinish() {
    setResult(RESULT_CANCELED);
    finish();
  }

  /**
   * Branches on the result code first. A cancel from the request-76 eraser keeps the user here to
   * redraw; any other cancel closes this screen too. RESULT_OK, or a result code of 76, passes the
   * URI from the eraser's "mask_eraser_bitmap" extra back to the caller under
   * "hand_crop_image_uri".
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (resultCode) {
      case RESULT_CANCELED:
        if (requestCode != 76) {
          cancelAndFinish();
        }
        return;
      case RESULT_OK:
      case 76:
        AnalyticsLogger.logEvent(this, "freehand_adjust_success");
        Intent intent = new Intent();
        intent.putExtra("hand_crop_image_uri",
            (Uri) data.getParcelableExtra("mask_eraser_bitmap"));
        setResult(RESULT_OK, intent);
        finish();
        break;
    }
  }

  /**
   * The default back handling finishes with no result set, so the caller receives RESULT_CANCELED;
   * the event is logged after that call.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    AnalyticsLogger.logEvent(this, "freecrop_exit_confirmed");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_free_hand_cropping);
    Intent intent = getIntent();
    imageUri = (Uri) intent.getParcelableExtra("hand_crop_image_uri");
    try {
      // If decoding fails, the error is shown and recorded and the activity finishes before any
      // view setup, so later code can assume sourceBitmap is set.
      sourceBitmap = loadScaledBitmap(this, imageUri);
    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(this, R.string.error_fetching_image, Toast.LENGTH_SHORT).show();
      FirebaseCrashlytics.getInstance().recordException(e);
      finish();
      return;
    }
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    LinearLayout cropOuterView = findViewById(R.id.layout);
    CoordinatorLayout coordinatorLayout = findViewById(R.id.snackbar_view);
    magnifier = findViewById(R.id.mask_magnifier);
    // The crop view is built in code around the decoded bitmap and fills the container;
    // generateMask later reads its size, points and resized bitmap.
    cropView = new FreeHandCropView(this, sourceBitmap);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    cropView.setBackgroundColor(Color.TRANSPARENT);
    cropOuterView.addView(cropView, params);

    // The magnifier is attached only when this remote-config boolean is true; otherwise it is not
    // wired to the crop view.
    if (FirebaseRemoteConfig.getInstance().getBoolean("free_hand_with_magnifier")) {
      setupMagnifier();
    }

    // Tapping the snackbar action sets a stored flag, and the check below skips the hint on later
    // launches once the flag is set.
    View.OnClickListener clickListener = v -> AppPreferences
        .getInstance(getApplicationContext()).setFreeCropClicked();
    if (!AppPreferences.getInstance(getApplicationContext()).isFreeCropClicked()) {
      Snackbar snackbar = Snackbar.make(coordinatorLayout,
          R.string.free_crop_text, Snackbar.LENGTH_INDEFINITE);
      snackbar.setAction(R.string.free_crop_action, clickListener);
      snackbar.setActionTextColor(getResources().getColor(R.color.gradientStart));
      snackbar.getView().setBackgroundResource(R.color.button_bg);

      TextView textView = snackbar.getView()
          .findViewById(R.id.snackbar_text);
      textView.setTextColor(Color.BLACK);
      snackbar.show();
    }

    // Loads a banner ad in this screen under the "free_hand" placement name.
    BannerAdHelper.loadBanner(this, "free_hand", AdSize.SMART_BANNER);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  /**
   * The toolbar up arrow behaves like back, including the exit analytics event, and reports the
   * event as handled.
   */
  @Override
  public boolean onSupportNavigateUp() {
    onBackPressed();
    return true;
  }

}
