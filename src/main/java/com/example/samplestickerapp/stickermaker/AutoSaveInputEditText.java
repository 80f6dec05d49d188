package com.example.samplestickerapp.stickermaker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A one-line text field that hands its text to a save listener when editing ends: on the IME's
 * done action, when it loses focus, or when the given root view is tapped.
 */
public class AutoSaveInputEditText extends FrameLayout {

  public interface OnSaveListener {
    void onSave(String text);
  }

  private final EditText editText;
  private OnSaveListener onSaveListener;

  public AutoSaveInputEditText(Context context) {
    this(context, null);
  }

  public AutoSaveInputEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    editText = new EditText(context, attrs);
    editText.setId(View.NO_ID);
    editText.setSingleLine(true);
    editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    editText.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        finishEditing();
        return true;
      }
      return false;
    });
    editText.setOnFocusChangeListener((v, hasFocus) -> {
      if (!hasFocus) {
        save();
      }
    });
    addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }

  /** A tap on the root view ends the editing of whichever field has the focus. */
  public void setRootView(View rootView) {
    rootView.setOnClickListener(v -> {
      View focused = rootView.findFocus();
      if (focused != null) {
        hideKeyboard();
        focused.clearFocus();
      }
    });
  }

  private void hideKeyboard() {
    InputMethodManager imm =
        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
  }

  public void setOnSaveListener(OnSaveListener listener) {
    onSaveListener = listener;
  }

  public String getText() {
    return editText.getText().toString();
  }

  public void setText(String text) {
    editText.setText(text);
  }

  private void finishEditing() {
    hideKeyboard();
    if (editText.hasFocus()) {
      editText.clearFocus();
    } else {
      save();
    }
  }

  private void save() {
    if (onSaveListener != null) {
      onSaveListener.onSave(getText());
    }
  }
}
