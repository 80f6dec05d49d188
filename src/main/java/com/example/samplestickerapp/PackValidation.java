package com.example.samplestickerapp;

import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

/**
 * Tells the user why WhatsApp refused a pack.
 */
public class PackValidation {

  /** The validation message: AppBaseActivity's message dialog. */
  public static class ValidationDialog {
    public static DialogFragment newInstance(@StringRes int titleRes, String message) {
      return AppBaseActivity.MessageDialogFragment.newInstance(titleRes, message);
    }
  }
}
