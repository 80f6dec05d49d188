/*
 * Switches two views of an included layout, found by id under a parent: the loading indicator and
 * the error view. Every public show and hide ends in setVisible or showError, which look the views
 * up on each call. Most public names are aliases: the message and empty-state calls all reach
 * showError, and hide, hideAll and reset hide both views. showError takes the message and button
 * text from ErrorType2 through messageOf and actionOf.
 */
package x3;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.samplestickerapp.ErrorType2;
import com.stickify.stickermaker.R;

/**
 * Shows the loading indicator or an error/empty message (with an optional action button) inside a
 * layout that includes @layout/error_and_loading_views. A layout without them is left alone.
 */
public final class ErrorAndLoadingViews {
    private ErrorAndLoadingViews() {
    }

    public static void showLoading(View parent) {
        // The error view is hidden first, so loading and error are never visible together.
        setVisible(parent, R.id.error_view, false);
        setVisible(parent, R.id.loading_view, true);
    }

    public static void show(View parent) {
        showLoading(parent);
    }

    public static void hideLoading(View parent) {
        setVisible(parent, R.id.loading_view, false);
    }

    public static void hideError(View parent) {
        setVisible(parent, R.id.error_view, false);
    }

    public static void hideMessage(View parent) {
        hideError(parent);
    }

    /** Hides both the loading indicator and the message. */
    public static void hide(View parent) {
        hideLoading(parent);
        hideError(parent);
    }

    public static void hideAll(View parent) {
        hide(parent);
    }

    public static void reset(View parent) {
        hide(parent);
    }

    public static void showError(View parent, ErrorType2 type) {
        showError(parent, type, null);
    }

    /** A null listener shows the message without the button. */
    public static void showError(View parent, ErrorType2 type, ErrorActionListener listener) {
        if (parent == null) return;
        View errorView = parent.findViewById(R.id.error_view);
        if (errorView == null) return;
        // Hiding the loading indicator keeps the two states exclusive, mirroring showLoading.
        hideLoading(parent);
        // Once error_view is found, its error_message and error_action_button are required inside
        // it: only error_view itself is checked for null.
        TextView message = errorView.findViewById(R.id.error_message);
        Button action = errorView.findViewById(R.id.error_action_button);
        message.setText(messageOf(type));
        if (listener != null) {
            action.setText(actionOf(type));
            action.setVisibility(View.VISIBLE);
            // The lambda captures this call's type, so a later showError with another type
            // replaces both the listener and the type it reports.
            action.setOnClickListener(v -> listener.onErrorAndLoadingMessageViewPrimaryButtonClick(type));
        } else {
            action.setVisibility(View.GONE);
            // Clearing the click listener drops the old lambda, so a hidden button keeps no
            // reference to an earlier listener.
            action.setOnClickListener(null);
        }
        errorView.setVisibility(View.VISIBLE);
    }

    public static void showErrorWithAction(View parent, ErrorType2 type, ErrorActionListener listener) {
        showError(parent, type, listener);
    }

    public static void showMessage(View parent, ErrorType2 type) {
        showError(parent, type, null);
    }

    public static void showMessage(View parent, ErrorType2 type, ErrorActionListener listener) {
        showError(parent, type, listener);
    }

    public static void showMessageWithAction(View parent, ErrorType2 type, ErrorActionListener listener) {
        showError(parent, type, listener);
    }

    public static void showEmptyState(View parent, ErrorType2 type) {
        showError(parent, type, null);
    }

    public static void showEmptyStateWithAction(View parent, ErrorType2 type, ErrorActionListener listener) {
        showError(parent, type, listener);
    }

    private static void setVisible(View parent, int id, boolean visible) {
        // A null parent or a missing id leaves everything untouched. This is what lets these
        // helpers run on layouts without the include.
        View v = parent == null ? null : parent.findViewById(id);
        if (v != null) v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private static int messageOf(ErrorType2 type) {
        // Each listed ErrorType2 maps to its own string. OTHER_ERRORS and any unlisted type share
        // error_other: for example, a type missing from this switch shows the generic message.
        switch (type) {
            case NO_INTERNET:
                return R.string.error_no_internet;
            case NO_STICKER_FOUND:
                return R.string.error_no_sticker_found;
            case NO_MATCHING_GIF_FOUND:
                return R.string.error_no_matching_gif_found;
            case NO_GIF_FOUND:
                return R.string.error_no_gif_found;
            case NO_FAVOURITES:
                return R.string.error_no_favourites;
            case NO_RECENT_WA_STICKERS_FOUND:
                return R.string.error_no_recent_wa_stickers_found;
            case NO_RESULTS_FOUND_TRY_ANOTHER_KEYWORD:
                return R.string.error_no_results_try_another_keyword;
            case OTHER_ERRORS:
            default:
                return R.string.error_other;
        }
    }

    private static int actionOf(ErrorType2 type) {
        // Only three types get a specific button label. Every other type, including NO_GIF_FOUND
        // and OTHER_ERRORS, gets the generic try-again label.
        switch (type) {
            case NO_INTERNET:
                return R.string.error_action_retry;
            case NO_RECENT_WA_STICKERS_FOUND:
                return R.string.error_action_open_whatsapp;
            case NO_RESULTS_FOUND_TRY_ANOTHER_KEYWORD:
                return R.string.error_action_search_again;
            default:
                return R.string.error_action_try_again;
        }
    }
}
