/*
 * Builds the toolbar for the editor screens in code: a title text view is added at the start and a
 * button at the end, each placed by Toolbar.LayoutParams gravity. Screens change the button's
 * label, visibility and click listener through the setters, and the title through setToolbarTitle.
 * The button starts with the "next" label until setButtonLabel replaces it.
 */
package com.example.samplestickerapp.stickermaker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.stickify.stickermaker.R;

/**
 * The action bar of the crop, trim and edit screens: a title and one primary button at the end
 * (Next, Save ...).
 */
public class EditorToolBar extends Toolbar {
    private final TextView titleView;
    private final Button primaryButton;

    public EditorToolBar(Context context) {
        // Lets the bar be created in code with no XML attributes.
        this(context, null);
    }

    public EditorToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        // The start gravity keeps the title on the leading side, and it mirrors in right-to-left
        // layouts.
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        primaryButton = new Button(context);
        primaryButton.setText(R.string.crop_image_menu_next);
        // The end gravity pins the button to the trailing edge, opposite the title.
        addView(primaryButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setToolbarTitle(String title) {
        titleView.setText(title);
    }

    public void setButtonLabel(String label) {
        primaryButton.setText(label);
    }

    public void setButtonVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden button takes up no space.
        primaryButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPrimaryButtonClickListener(View.OnClickListener listener) {
        // A view keeps only one click listener, so this replaces any earlier one.
        primaryButton.setOnClickListener(listener);
    }

    /** The primary button, for screens and tests that press it. */
    public Button getPrimaryButton() {
        return primaryButton;
    }
}
