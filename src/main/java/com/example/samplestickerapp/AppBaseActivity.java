/*
 * Base class for the app's activities, holding a nested dialog fragment that shows a message.
 * newInstance stores the title id and the message in the fragment's arguments, and onCreateDialog
 * reads them back to build an AlertDialog with a single OK button.
 */
package com.example.samplestickerapp;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's activities, with the message dialog they show (for example a validation error
 * from WhatsApp).
 */
public abstract class AppBaseActivity extends AppCompatActivity {

    public static final class MessageDialogFragment extends DialogFragment {
        private static final String ARG_TITLE_ID = "title_id";
        private static final String ARG_MESSAGE = "message";

        public static DialogFragment newInstance(@StringRes int titleId, String message) {
            DialogFragment fragment = new MessageDialogFragment();
            // The values go in arguments rather than in fields, so they are still there when the
            // system recreates the fragment.
            Bundle arguments = new Bundle();
            arguments.putInt(ARG_TITLE_ID, titleId);
            arguments.putString(ARG_MESSAGE, message);
            fragment.setArguments(arguments);
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Cancelable, so tapping outside or pressing back also dismisses the dialog, as OK
            // does.
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                    .setMessage(requireArguments().getString(ARG_MESSAGE))
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dismiss());
            // A titleId of 0 means no title, since 0 is never a valid resource id. Passing 0 gives
            // a dialog with only the message and OK.
            int titleId = requireArguments().getInt(ARG_TITLE_ID);
            if (titleId != 0) {
                builder.setTitle(titleId);
            }
            return builder.create();
        }
    }
}
