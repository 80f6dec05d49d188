package com.example.samplestickerapp.stickermaker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

/**
 * The editors' toolbar: an action bar with one primary button at its end.
 */
public class EditorToolBar extends Toolbar {
    private final Button primaryButton;

    public EditorToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        primaryButton = new Button(context);
        addView(primaryButton, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.END));
    }

    public void setButtonLabel(String label) {
        primaryButton.setText(label);
    }

    public void setPrimaryButtonClickListener(View.OnClickListener listener) {
        primaryButton.setOnClickListener(listener);
    }
}
