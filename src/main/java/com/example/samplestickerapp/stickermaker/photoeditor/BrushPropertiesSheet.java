/*
 * Bottom sheet for adjusting the brush, with seek bars for opacity and size and a horizontal row
 * of color swatches, all reported to a BrushPropertiesListener. Once the view exists, it pushes
 * the current opacity, size and a default color to the listener so the caller starts in step with
 * the sheet. After that, each seek bar move and each swatch tap is forwarded. Dismissing the sheet
 * logs the brush size when it differs from the last logged value.
 */
package com.example.samplestickerapp.stickermaker.photoeditor;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.samplestickerapp.AnalyticsLogger;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.stickify.stickermaker.R;

public class BrushPropertiesSheet extends BottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener {
    private SeekBar sizeSeekBar;
    private SeekBar opacitySeekBar;

    public interface BrushPropertiesListener {
        void onColorChanged(int color);

        void onOpacityChanged(int opacity);

        void onBrushSizeChanged(int brushSize);
    }

    private BrushPropertiesListener listener;
    /**
     * Last brush size sent to analytics. It starts at 0, so a first dismissal with the size bar at
     * 0 logs nothing.
     */
    private int brushSize = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bottom_properties_dialog, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        RecyclerView rvColors = view.findViewById(R.id.rvColors);
        opacitySeekBar = view.findViewById(R.id.sbOpacity);
        sizeSeekBar = view.findViewById(R.id.sbSize);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        sizeSeekBar.setOnSeekBarChangeListener(this);

        // Reports the bars' starting progress and the color_ed4956 resource as the initial color.
        // If no listener is set by this point, these starting values are not sent later.
        if (listener != null) {
            listener.onOpacityChanged(opacitySeekBar.getProgress());
            listener.onBrushSizeChanged(sizeSeekBar.getProgress());
            listener.onColorChanged(ContextCompat.getColor(getContext(), R.color.color_ed4956));
        }


        rvColors.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvColors.setHasFixedSize(true);

        ColorPickerAdapter adapter = new ColorPickerAdapter(getActivity());
        adapter.setListener(new ColorPickerAdapter.ColorSelectedListener() {
            @Override
            public void onColorSelected(int background, int foreground) {
                if (listener != null) {
                    // Dismisses before forwarding, so one tap both picks the color and closes the
                    // sheet. The listener receives the adapter callback's first argument. With no
                    // listener set, the tap does nothing here.
                    dismiss();
                    listener.onColorChanged(background);
                }
            }
        });
        rvColors.setAdapter(adapter);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Example: moving the size from 0 to 25 logs 25 and stores it, and dismissing again at 25
        // logs nothing.
        if (sizeSeekBar.getProgress() != brushSize) {
            brushSize = sizeSeekBar.getProgress();
            AnalyticsLogger.logEventWithIntVariant(getContext(), "editor_brush_size_selected", brushSize);
        }
    }

    public void setListener(BrushPropertiesListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Both bars share this callback, so the view id decides which listener method gets the
        // value. fromUser is ignored, so progress changes made from code are forwarded too.
        switch (seekBar.getId()) {
            case R.id.sbOpacity:
                if (listener != null)
                    listener.onOpacityChanged(progress);
                break;
            case R.id.sbSize:
                if (listener != null)
                    listener.onBrushSizeChanged(progress);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
