/*
 * Bottom sheet that lets the user turn the sticker border on or off and shows a matching preview
 * image, caption and icon. The starting state travels in the fragment arguments and is read back
 * in onCreateView, where it sets both the switch and the preview. Each later toggle saves the
 * choice in AppPreferences, logs an analytics event, refreshes the preview and notifies the
 * listener registered through setListener.
 */
package com.example.samplestickerapp.stickermaker.photoeditor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.example.samplestickerapp.AnalyticsLogger;
import com.example.samplestickerapp.AppPreferences;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.stickify.stickermaker.R;

public class BorderToolSheet extends BottomSheetDialogFragment {
    private boolean withBorder;
    private ImageView stickerPreview;
    private TextView borderText;
    private ImageView borderIcon;

    public interface BorderToggleListener {
        void onBorderToggled(boolean isChecked);
    }

    /**
     * This is held only in this field, not in the arguments, so a sheet re-created by the
     * framework has no listener until setListener is called again. The toggle handler checks for
     * null.
     */
    private BorderToggleListener listener;

    /** For the framework, which re-creates the sheet with its arguments. */
    public BorderToolSheet() {
    }

    /**
     * Stores the flag in the arguments bundle rather than in a field, so the framework can restore
     * it when it re-creates the sheet through the empty constructor.
     */
    public BorderToolSheet(boolean withBorder) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("with_border", withBorder);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.border_tool_sheet, container, false);
        withBorder = requireArguments().getBoolean("with_border");

        SwitchCompat borderSwitch = root.findViewById(R.id.border_switch);
        Button dismissButton = root.findViewById(R.id.border_sheet_dismiss);
        stickerPreview = root.findViewById(R.id.sticker_border_preview);
        borderText = root.findViewById(R.id.border_sticker_text);
        borderIcon = root.findViewById(R.id.border_icon);

        updatePreview(withBorder);

        // The switch is set before its listener is attached, so this initial state does not log an
        // event, write the preference or call the listener.
        borderSwitch.setChecked(withBorder);
        borderSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            AnalyticsLogger.logEvent(getContext(),
                    isChecked ? "sticker_border_enabled" : "sticker_border_disabled");
            AppPreferences.getInstance(getContext()).setStickerBorder(isChecked);

            updatePreview(isChecked);

            if (listener != null) {
                listener.onBorderToggled(isChecked);
            }
        });

        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return root;
    }

    public void setListener(BorderToggleListener listener) {
        this.listener = listener;
    }

    /**
     * Requires onCreateView to have bound the three views first. Each state sets all three views,
     * so the preview never mixes the two looks.
     */
    private void updatePreview(boolean isChecked) {
        if (isChecked) {
            stickerPreview.setImageResource(R.drawable.preview_with_border);
            borderText.setText(R.string.sticker_preview_with_border);
            borderIcon.setImageResource(R.drawable.ic_border_enabled);
        } else {
            stickerPreview.setImageResource(R.drawable.preview_without_border);
            borderText.setText(R.string.sticker_preview_without_border);
            borderIcon.setImageResource(R.drawable.ic_border_disabled);
        }
    }
}
