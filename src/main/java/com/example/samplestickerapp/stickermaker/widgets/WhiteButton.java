package com.example.samplestickerapp.stickermaker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

/**
 * A secondary button on a white background (the save sheet's "try again").
 */
public class WhiteButton extends MaterialButton {
  public WhiteButton(Context context) {
    super(context);
  }

  public WhiteButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setButtonLabel(String label) {
    setText(label);
  }
}
