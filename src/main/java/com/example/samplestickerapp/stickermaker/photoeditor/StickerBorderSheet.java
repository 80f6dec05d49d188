/*
 * Bottom sheet with a switch that turns the sticker border on or off, plus a preview that shows
 * the result. The starting state comes from the border_enabled argument, so the framework can
 * re-create the sheet through the no-arg constructor and keep it. Each toggle logs an analytics
 * event, stores the choice in AppPreferences, swaps the preview image, text and icon, and then
 * notifies the optional listener. The dismiss button only closes the sheet.
 */
package com.example.samplestickerapp.stickermaker.photoeditor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.example.samplestickerapp.AnalyticsLogger;
import com.example.samplestickerapp.AppPreferences;
import com.stickify.stickermaker.R;

public class StickerBorderSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
    private ImageView previewImage;
    private TextView previewText;
    private ImageView iconView;
    /**
     * Read from the arguments in onCreateView and used only to set the starting state; toggles do
     * not update it.
     */
    private boolean borderEnabled;
    /**
     * Not kept in the arguments, so it must be set again with setBorderChangeListener after the
     * sheet is re-created. While it is null, toggles still save and update the preview.
     */
    private BorderChangeListener listener;

    /** For the framework, which re-creates the sheet with its arguments. */
    public StickerBorderSheet() {
    }

    /**
     * Stores the flag in the arguments bundle instead of a field, so the value survives
     * re-creation.
     */
    public StickerBorderSheet(boolean borderEnabled) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("border_enabled", borderEnabled);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.border_tool_sheet, container, false);
        // requireArguments throws IllegalStateException when no arguments were set. A missing key
        // reads as false.
        borderEnabled = requireArguments().getBoolean("border_enabled");
        SwitchCompat borderSwitch = view.findViewById(R.id.border_switch);
        Button dismissButton = view.findViewById(R.id.border_sheet_dismiss);
        previewImage = view.findViewById(R.id.sticker_border_preview);
        previewText = view.findViewById(R.id.border_sticker_text);
        // updatePreview uses these three views, so they must be found before it is first called.
        iconView = view.findViewById(R.id.border_icon);

        // Initialize preview state
        updatePreview(borderEnabled);

        // Set initial state
        borderSwitch.setChecked(borderEnabled);

        // The listener is attached after setChecked, so setting the starting state does not log an
        // event, write the preference or notify the listener.
        borderSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onBorderToggled(buttonView, isChecked);
        });

        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    /**
     * The preference is written before the listener is called, so a listener that reads
     * AppPreferences sees the new value.
     */
    private void onBorderToggled(CompoundButton buttonView, boolean isChecked) {
        // Track analytics
        if (isChecked) {
            AnalyticsLogger.logEvent(getContext(), "sticker_border_enabled");
        } else {
            AnalyticsLogger.logEvent(getContext(), "sticker_border_disabled");
        }

        // Save preference immediately
        AppPreferences.getInstance(getContext()).setStickerBorder(isChecked);

        // Update preview
        updatePreview(isChecked);

        // Notify listener after preference is saved
        if (listener != null) {
            listener.onBorderChanged(isChecked);
        }
    }

    /**
     * Chooses between two matching sets of image, text and icon resources.
     */
    private void updatePreview(boolean enabled) {
        if (enabled) {
            // Show sticker with border
            previewImage.setImageResource(R.drawable.preview_with_border);
            previewText.setText(R.string.sticker_preview_with_border);
            iconView.setImageResource(R.drawable.ic_border_enabled);
        } else {
            // Show sticker without border
            previewImage.setImageResource(R.drawable.preview_without_border);
            previewText.setText(R.string.sticker_preview_without_border);
            iconView.setImageResource(R.drawable.ic_border_disabled);
        }
    }

    /**
     * Only toggles made after this call reach the new listener.
     */
    public void setBorderChangeListener(BorderChangeListener listener) {
        this.listener = listener;
    }

    public interface BorderChangeListener {
        void onBorderChanged(boolean enabled);
    }
}
