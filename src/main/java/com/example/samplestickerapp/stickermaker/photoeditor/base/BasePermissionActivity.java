/*
 * Base activity that hands one permission result to an overridable hook and runs a single
 * non-cancelable progress spinner plus short messages. Subclasses pair showProgress with
 * hideProgress; the loading flag follows those calls rather than the dialog's own state, and
 * onDestroy dismisses a showing spinner before the activity is torn down.
 */
package com.example.samplestickerapp.stickermaker.photoeditor.base;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

public class BasePermissionActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    private boolean loading;

    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }

    @Override

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 52 is handled, and only the first permission and its first result
        // reach onPermissionGranted; empty arrays skip the hook entirely.
        switch (requestCode) {
            case 52:
                if (grantResults.length > 0 && permissions.length > 0) {
                    onPermissionGranted(grantResults[0] == PackageManager.PERMISSION_GRANTED, permissions[0]);
                }
                break;
        }
    }

    public void onPermissionGranted(boolean granted, String permission) {
    }

    protected void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        loading = false;
    }

    protected boolean isLoading() {
        return loading;
    }

    protected void showProgress(String message) {
        loading = true;

        // A spinner that is already showing is kept with its old message, so a second call only
        // sets the flag.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    protected void showMessage(String message) {
        View view = findViewById(android.R.id.content);
        if (view != null) {
            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
