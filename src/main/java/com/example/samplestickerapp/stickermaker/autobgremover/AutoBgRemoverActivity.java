/*
 * Shows the image given in the starting intent with its background removed and returns a result to
 * the caller. onCreate starts the remover and then AutoBgRemoveTask, which calls removeBackground
 * on a background thread and shows the returned Uri; a null Uri closes the screen with a
 * no-face-found result. The adjust button runs AdjustMaskTask, which calls createMask and opens
 * MaskEraserActivity with request code 76, whose result is passed back. The OK button copies the
 * shown image into a cache file and returns that file's Uri, and onDestroy cancels the tasks and
 * dismisses their dialogs.
 */
package com.example.samplestickerapp.stickermaker.autobgremover;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.samplestickerapp.AnalyticsLogger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.stickify.stickermaker.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AutoBgRemoverActivity extends AppCompatActivity {
    /**
     * Shared by both tasks, which check its modelLoaded flag before calling it. It is released
     * either in a task's onCancelled or in onDestroy.
     */
    BitmapPathTracer remover;
    /**
     * resultUri stays null until AutoBgRemoveTask succeeds, and the OK button copies from it.
     */
    Uri sourceUri, resultUri;
    ImageView imageView;
    AutoBgRemoveTask autoTask;
    AdjustMaskTask adjustTask;

    //Copies the content of the source uri into the destination uri
    private void copyStream(Uri sourceUri, Uri destUri) throws IOException {
        // If either stream cannot be opened, the method returns without copying or throwing, so
        // the caller still returns the destination path. Reading stops when read returns -1 at the
        // end of the stream.
        try (InputStream is = getContentResolver().openInputStream(sourceUri)) {
            if (is == null) return;
            try (OutputStream os = getContentResolver().openOutputStream(destUri)) {
                if (os == null) return;
                byte[] buffer = new byte[1024]; // Adjust if you want
                int bytesRead;
                while ((bytesRead = is.read(buffer)) > 0) {
                    os.write(buffer, 0, bytesRead);
                }
            }
        }
    }

    private File createResultFile() throws IOException {
        // The same file name is used on each call, so every confirmed result overwrites the
        // previous one in the cache directory.
        File imageFile = new File(getCacheDir(), "AutoBg_Result.png");
        if (!imageFile.exists()) imageFile.createNewFile();
        return imageFile;
    }

    private void onCropOkClicked(View view) {
        Uri path = null;
        try {
            File imageFile = createResultFile();
            path = Uri.fromFile(imageFile);
            // If the file cannot be created or written, nothing is returned and the screen stays
            // open.
            copyStream(resultUri, path);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        Intent returnIntent = new Intent();
        // The result uses the same extra key that onCreate reads the source image from.
        returnIntent.putExtra("auto_crop_image_uri", path);
        setResult(RESULT_OK, returnIntent);
        finish();

    }

    private void onCancelClicked(View view) {
        finish();
    }

    private void onAdjustClicked(View view) {
        adjustTask = new AdjustMaskTask();
        adjustTask.showProgress();
        adjustTask.execute();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    protected void onNoFaceFound() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("auto_crop_no_face_found", true);
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 76 is the request code AdjustMaskTask uses to start MaskEraserActivity. A cancelled or
        // other result is ignored, and this screen stays open showing the automatic result.
        if (requestCode == 76 && resultCode == RESULT_OK) {
            AnalyticsLogger.logEvent(this, "autocrop_adjust_success");
            Intent returnIntent = new Intent();
            // The eraser's output Uri is read from its mask_eraser_bitmap extra and forwarded
            // under the usual output key.
            returnIntent.putExtra("auto_crop_image_uri", ((Uri) data.getParcelableExtra("mask_eraser_bitmap")));
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_bg_remover);

        //Read the selected image uri and find the image view
        sourceUri = getIntent().getParcelableExtra("auto_crop_image_uri");
        imageView = findViewById(R.id.cropImageView);

        //Add back button
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        //Initialize tensorFlow model
        remover = new BitmapPathTracer(this);
        // If modelLoaded is still false when a task's background step runs, that task returns
        // null; for the automatic task this closes the screen through onNoFaceFound.
        remover.execute();
        //Launch the task to remove background
        autoTask = new AutoBgRemoveTask();
        autoTask.showProgress();
        autoTask.execute();

        findViewById(R.id.crop_ok_tick).setOnClickListener(this::onCropOkClicked);
        findViewById(R.id.cancel_crop).setOnClickListener(this::onCancelClicked);
        findViewById(R.id.adjust_button).setOnClickListener(this::onAdjustClicked);
    }

    @Override
    protected void onDestroy() {
        // cancel returns false for a task that has already finished or been cancelled. If the auto
        // or adjust cancel succeeds, that task's onCancelled releases the remover. Release is
        // called here only when no cancel succeeds.
        boolean modelCancelled = remover.cancel(true), autoCancelled = autoTask.cancel(true), adjustCancelled = false;
        if (adjustTask != null) adjustCancelled = adjustTask.cancel(true);
        if (autoTask.progressDialog != null && autoTask.progressDialog.isShowing()) autoTask.progressDialog.dismiss();
        if (adjustTask != null && adjustTask.progressDialog.isShowing()) adjustTask.progressDialog.dismiss();
        if (!(modelCancelled || autoCancelled || adjustCancelled)) {
            remover.release();
        }
        super.onDestroy();
    }

    private class AutoBgRemoveTask extends AsyncTask<Void, Void, Uri> {
        ProgressDialog progressDialog;

        /**
         * Returns null when the remover is not loaded or when removeBackground returns null, and
         * onPostExecute treats both cases as no face found.
         */
        protected Uri doInBackground(Void... params) {
            Uri res = null;
            Log.d("TF", "Auto Bg button clicked");
            //If model is loaded make predictions
            if (remover.modelLoaded) {
                res = remover.removeBackground(sourceUri);
            } else
                FirebaseCrashlytics.getInstance().recordException(new Exception("TF model not initialized"));
            return res;
        }//end doInBackground

        public void showProgress() {
            // The dialog is indeterminate and not cancelable by the user. It is dismissed in
            // onPostExecute, or in onDestroy of the activity.
            progressDialog = ProgressDialog.show(AutoBgRemoverActivity.this, "", getString(R.string.finding_face), true, false);
        }

        @Override
        protected void onCancelled() {
            remover.release();
            super.onCancelled();
        }

        protected void onPostExecute(Uri resultUri) {
            super.onPostExecute(resultUri);
            if (resultUri != null) {
                // Stored on the activity so that the OK button can copy this image.
                AutoBgRemoverActivity.this.resultUri = resultUri;
                imageView.setImageURI(resultUri);
                Log.d("TF", "Auto Bg result ");
            } else {
                AutoBgRemoverActivity.this.onNoFaceFound();
            }
            // This also runs after onNoFaceFound, so the dialog is dismissed even though finish
            // has already been called.
            if (progressDialog.isShowing()) progressDialog.dismiss();
        }
    }

    private class AdjustMaskTask extends AsyncTask<Void, Void, Uri> {
        ProgressDialog progressDialog;

        protected Uri doInBackground(Void... params) {
            Uri res = null;
            Log.d("TF", "Auto Bg button clicked");
            //If model is loaded make predictions
            if (remover.modelLoaded) {
                // createMask works on the original source image, not on resultUri.
                res = remover.createMask(sourceUri);
            } else
                FirebaseCrashlytics.getInstance().recordException(new Exception("TF model not initialized"));
            return res;
        }//end doInBackground

        public void showProgress() {
            progressDialog = ProgressDialog.show(AutoBgRemoverActivity.this, "", getString(R.string.processing), true, false);
        }

        @Override
        protected void onCancelled() {
            remover.release();
            super.onCancelled();
        }

        protected void onPostExecute(Uri resultUri) {
            super.onPostExecute(resultUri);
            // A null mask leaves the screen as it was, with only the dialog dismissed.
            if (resultUri != null) {
                Intent maskEraserIntent = new Intent(AutoBgRemoverActivity.this, MaskEraserActivity.class);
                maskEraserIntent.putExtra("mask_eraser_path", resultUri);
                // The eraser receives the mask under mask_eraser_path and the source image under
                // mask_eraser_bitmap. onActivityResult reads the eraser's output back from the
                // mask_eraser_bitmap key.
                maskEraserIntent.putExtra("mask_eraser_bitmap", sourceUri);
                AutoBgRemoverActivity.this.startActivityForResult(maskEraserIntent, 76);
            }
            if (progressDialog.isShowing()) progressDialog.dismiss();
        }
    }
}
