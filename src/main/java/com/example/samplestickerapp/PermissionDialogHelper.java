/*
 * Holds the state of a permission dialog: a public permissionGranted flag, the AlertDialog and the
 * views inside it. dismissDialog records the close in AppPreferences, marks the permission as
 * granted, then dismisses the dialog and drops it. showGrantedState acts only while a dialog is
 * set and showing; it swaps the icon and texts to the success state and routes the explore button
 * to the OnExploreListener. The view fields and dismissListener must be assigned before
 * showGrantedState runs.
 */
package com.example.samplestickerapp;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.stickify.stickermaker.R;

public class PermissionDialogHelper {

    public boolean permissionGranted;

    TextView greatButton;
    ImageView iconView;
    TextView titleView;
    TextView descriptionView;
    TextView exploreButton;

    OnExploreListener dismissListener;
    Activity activity;

    private AlertDialog dialog;

    public PermissionDialogHelper(Activity activity, boolean permissionGranted) {
        this.activity = activity;
        this.permissionGranted = permissionGranted;
    }

    public void dismissDialog() {
        // The persisted close count goes up on every call, including calls made when no dialog is
        // open.
        AppPreferences.getInstance(activity).incrementPermissionDialogCloseCount();
        permissionGranted = true;
        if (this.dialog != null) {
            this.dialog.dismiss();
            // Clearing the reference makes later dismissDialog calls skip the dismiss and turns
            // showGrantedState into a no-op.
            this.dialog = null;
        }

    }

    public void showGrantedState() {
        if (this.dialog != null && this.dialog.isShowing()) {
            iconView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_permission_granted));
            titleView.setText(activity.getResources().getString(R.string.permission_dialog_success_greet));
            descriptionView.setText(activity.getResources().getString(R.string.permission_dialog_success_description));
            greatButton.setText(activity.getResources().getString(R.string.permission_dialog_great));
            exploreButton.setText(activity.getResources().getString(R.string.permission_dialog_explore_now));
            // The explore button only forwards to dismissListener; it does not close the dialog.
            exploreButton.setOnClickListener(this::onExploreClick);

        }
    }

    private void onExploreClick(View view) {
        dismissListener.onExploreClicked();
    }

    public interface OnExploreListener {
        void onExploreClicked();
    }
}
