/*
 * RecyclerView adapter that shows a list of ColorPair entries as round swatches and tracks one
 * selected entry. onBindViewHolder draws each row through drawSwatch and adds a filled indicator
 * on the row whose position equals selectedPosition. A tap handled in ColorViewHolder reports the
 * pair's colors to the ColorSelectedListener. It then moves selectedPosition and has the adapter
 * rebind the old and new rows, so the indicator follows the tap. defaultColors supplies the
 * palette used by the one-argument constructor.
 */
package com.example.samplestickerapp.stickermaker.photoeditor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.stickify.stickermaker.R;

import ja.burhanrashid52.photoeditor.ColorPair;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder> {

    private LayoutInflater inflater;
    private List<ColorPair> colors;
    /**
     * Adapter position of the selected swatch, or -1 while nothing has been tapped. Only a click
     * made while a listener is set changes it.
     */
    private int selectedPosition = -1;
    private ColorSelectedListener listener;
    private Context context;


    /**
     * Builds the list with defaultColors, so the context must already support resource lookups.
     */
    ColorPickerAdapter(Context context) {
        this(context, defaultColors(context));
        this.context = context;
    }

    ColorPickerAdapter(Context context, List<ColorPair> colorList) {
        inflater = LayoutInflater.from(context);
        // The list is stored, not copied, so changes made through the caller's reference show up
        // in this adapter.
        this.colors = colorList;
        this.context = context;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View colorItemView = inflater.inflate(R.layout.color_picker_item_list, parent, false);
        return new ColorViewHolder(colorItemView);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        // The swatch fill comes from the pair's text color, which is also the value the click
        // handler passes as the listener's first argument.
        int fillColor = colors.get(position).getTextColor();
        int strokeColor = colors.get(position).getBackgroundColor();
        drawSwatch(holder.swatch, fillColor, strokeColor);
        // Every bind sets the indicator to either visible or gone, because a recycled holder keeps
        // whatever the previous row left. The layout position is compared because selectedPosition
        // is stored from getLayoutPosition.
        if (selectedPosition == holder.getLayoutPosition()) {
            // The indicator is an oval painted with the focusedColor resource. It is wrapped in a
            // one-layer LayerDrawable and set as the view's background, so it fills the indicator
            // view's bounds.
            ShapeDrawable background = new ShapeDrawable(new OvalShape());
            background.setIntrinsicHeight(20);
            background.setIntrinsicWidth(20);
            background.setBounds(new Rect(20, 20, 20, 20));
            Paint paint = background.getPaint();
            paint.setColor(ContextCompat.getColor(context, R.color.focusedColor));
            Drawable[] layers = {background};
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            holder.selectedIndicator.setVisibility(View.VISIBLE);
            holder.selectedIndicator.setBackground(layerDrawable);
        } else {
            holder.selectedIndicator.setVisibility(View.GONE);
        }
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {
        View swatch;
        View selectedIndicator;

        public ColorViewHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.color_picker_view);
            selectedIndicator = itemView.findViewById(R.id.color_picker_view_selected);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        ColorPair colorObject = colors.get(getAdapterPosition());
                        // Passes colorObject.getTextColor() first and colorObject.getBackgroundColor() second, matching the
                        // background, foreground order of ColorSelectedListener.
                        listener.onColorSelected(colorObject.getTextColor(), colorObject.getBackgroundColor());
                        // Both rows are rebound, the new one to show the indicator and the
                        // previous one to hide it. On the first tap the previous position is -1.
                        int previousSelectedPosition = selectedPosition;
                        selectedPosition = getLayoutPosition();
                        notifyItemChanged(selectedPosition);
                        notifyItemChanged(previousSelectedPosition);
                    }
                }
            });
        }
    }

    /**
     * Builds a two-layer oval, with a white oval underneath and the colored oval on top. Because
     * the white layer has 5 px padding, LayerDrawable insets the next layer by that amount on each
     * side. This leaves a 5 px white ring around the colored disc once it is drawn as the view's
     * background.
     */
    private void drawSwatch(View swatch, int colorValue, int strokeColor) {
        swatch.setVisibility(View.VISIBLE);
        ShapeDrawable swatchShape = new ShapeDrawable(new OvalShape());
        swatchShape.setIntrinsicHeight(20);
        swatchShape.setIntrinsicWidth(20);
        swatchShape.setBounds(new Rect(20, 20, 20, 20));
        Paint paint = swatchShape.getPaint(); //defines the swatch
        paint.setColor(colorValue);

        ShapeDrawable strokeShape = new ShapeDrawable(new OvalShape());
        strokeShape.setIntrinsicHeight(20);
        strokeShape.setIntrinsicWidth(20);
        strokeShape.setBounds(new Rect(20, 20, 20, 20));
        Paint strokePaint = strokeShape.getPaint(); //defines the border
        strokePaint.setColor(Color.WHITE);
        strokeShape.setPadding(5, 5, 5, 5);
        Drawable[] layers = {strokeShape, swatchShape};
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        swatch.setBackgroundDrawable(layerDrawable);
    }

    /**
     * Builds a fresh list of 21 pairs on every call, one per fill color resource. The first two
     * and last two fills are paired with the color_ffffff resource, and the other seventeen with
     * the color_000000 resource.
     */
    public static List<ColorPair> defaultColors(Context context) {
        int backgroundColor = ContextCompat.getColor(context, R.color.color_000000);
        int foregroundColor = ContextCompat.getColor(context, R.color.color_ffffff);
        List<ColorPair> colorList = new ArrayList<>();
        colorList.add(new ColorPair(ContextCompat.getColor(context, R.color.colorOneFill), foregroundColor));
        colorList.add(new ColorPair(ContextCompat.getColor(context, R.color.colorTwoFill), foregroundColor));
        colorList.add(new ColorPair(ContextCompat.getColor(context, R.color.colorThreeFill), backgroundColor));
        colorList.add(new ColorPair(ContextCompat.getColor(context, R.color.colorFourFill), backgroundColor));
        colorList.add(new ColorPair(ContextCompat.getColor(context, R.color.colorFiveFill), backgroundColor));
        colorList.add(new ColorPair(ContextCompat.getColor(context, R.color.colorSixFill), backgroundColor));
        colorList.add(new ColorPair(ContextCompat.getColor(context, R.color.colorSevenFill), backgroundColor));
        colorList.add(new ColorPair(ContextCompat.getColor(context, R.color.colorEightFill), backgroundColor));
        colorList.add(new ColorPair(ContextCompat.getColor(context, R.color.colorNineFill), backgroundColor));
        colorList.add(new ColorPair(ContextCompat.getColor(context, R.color.colorTenFill), backgroundColor));
        colorList.add(new ColorPair(ContextCompat.getColor(context, R.color.colorElevenFill), backgroundColor));
        colorList.add(new ColorPair(ContextCompat.getColor(context, R.color.colorTwelveFill), backgroundColor));
        colorList.add(new ColorPair(ContextCompat.getColor(context, R.color.colorThirteenFill), backgroundColor));
        colorList.add(new ColorPair(ContextCompat.getColor(context, R.color.colorFourteenFill), backgroundColor));
        colorList.add(new ColorPair(ContextCompat.getColor(context, R.color.colorFifteenFill), backgroundColor));
        colorList.add(new ColorPair(ContextCompat.getColor(context, R.color.colorSixteenFill), backgroundColor));
        colorList.add(new ColorPair(ContextCompat.getColor(context, R.color.colorSeventeenFill), backgroundColor));
        colorList.add(new ColorPair(ContextCompat.getColor(context, R.color.colorEighteenFill), backgroundColor));
        colorList.add(new ColorPair(ContextCompat.getColor(context, R.color.colorNineteenFill), backgroundColor));
        colorList.add(new ColorPair(ContextCompat.getColor(context, R.color.colorTwentyFill), foregroundColor));
        colorList.add(new ColorPair(ContextCompat.getColor(context, R.color.colorTwentyOneFill), foregroundColor));

        return colorList;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setListener(ColorSelectedListener listener) {
        this.listener = listener;
    }

    public interface ColorSelectedListener {
        void onColorSelected(int background, int foreground);
    }
}
