package com.example.samplestickerapp.stickermaker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

/**
 * The editor's filled main action button (Add to WhatsApp, Update).
 */
public class PrimaryButton extends MaterialButton {
  public PrimaryButton(Context context) {
    super(context);
  }

  public PrimaryButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
