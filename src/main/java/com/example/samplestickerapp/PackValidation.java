package com.example.samplestickerapp;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Tells the user why WhatsApp refused a pack.
 */
public class PackValidation {

  public static class ValidationDialog extends DialogFragment {
    private static final String ARG_TITLE = "title_res";
    private static final String ARG_MESSAGE = "message";

    public static ValidationDialog newInstance(@StringRes int titleRes, String message) {
      ValidationDialog dialog = new ValidationDialog();
      Bundle args = new Bundle();
      args.putInt(ARG_TITLE, titleRes);
      args.putString(ARG_MESSAGE, message);
      dialog.setArguments(args);
      return dialog;
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      return new AlertDialog.Builder(requireActivity())
          .setTitle(requireArguments().getInt(ARG_TITLE))
          .setMessage(requireArguments().getString(ARG_MESSAGE))
          .setPositiveButton(android.R.string.ok, (dialog, which) -> dismiss())
          .create();
    }
  }
}
