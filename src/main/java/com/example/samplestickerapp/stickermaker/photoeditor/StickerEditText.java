/*
 * Text view that draws its text in one of several outlined or shadowed looks, chosen by a
 * TextStyle and colored from a ColorPair. onDraw calls the superclass draw several times per
 * frame. Between passes it changes the shared paint's style, stroke width, shadow and text color,
 * so later passes paint over earlier ones. setColorCombo and setStyle must both be called before
 * the first draw, since onDraw reads both without checks. onMeasure widens the measured width by 5
 * percent.
 */
package com.example.samplestickerapp.stickermaker.photoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import ja.burhanrashid52.photoeditor.ColorPair;
import ja.burhanrashid52.photoeditor.TextStyle;

public class StickerEditText extends AppCompatTextView {

    private ColorPair colorCombo;
    private TextStyle style;

    public StickerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPair getColorCombo() {
        return colorCombo;
    }

    public TextStyle getStyle() {
        return style;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paint carries over between frames, so each case sets or clears the shadow and style
        // it relies on rather than depending on the previous draw.
        final TextPaint paint = getPaint();
        paint.setAntiAlias(true);

        switch (style) {
            case SHADOW:
                setTextColor(colorCombo.getBackgroundColor());
                paint.setStyle(Paint.Style.STROKE);
                // The stroke width scales with text size, so 70 px text gives a 10 px stroke. The
                // shadow set here stays on for the fill pass too, so both passes cast it 7 px
                // downward.
                paint.setStrokeWidth(getTextSize() / 7);
                paint.setShadowLayer(1, 0, 7, colorCombo.getBackgroundColor());
                super.onDraw(canvas);

                paint.setStyle(Paint.Style.FILL);
                setTextColor(colorCombo.getTextColor());
                super.onDraw(canvas);
                break;
            case STROKE:
                paint.clearShadowLayer();
                setTextColor(colorCombo.getBackgroundColor());
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(getTextSize() / 7);
                super.onDraw(canvas);

                paint.setStyle(Paint.Style.FILL);
                setTextColor(colorCombo.getTextColor());
                super.onDraw(canvas);
                break;
            // The reverse of STROKE: the outline uses the text color and the fill uses the
            // background color.
            case INVERTED_STROKE:
                paint.clearShadowLayer();
                setTextColor(colorCombo.getTextColor());
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(getTextSize() / 7);
                super.onDraw(canvas);

                setTextColor(colorCombo.getBackgroundColor());
                paint.setStyle(Paint.Style.FILL);
                super.onDraw(canvas);
                break;
            case DOUBLE_STROKE:
                // True only when the fill is neither white nor black
                boolean shouldUseBlackAndWhite = (colorCombo.getTextColor() != Color.WHITE) == (colorCombo.getTextColor() != Color.BLACK);

                // Draws in three passes: a thick outline in the text color, then a thinner outline
                // on top, then the fill. The thin outline is text size / 12, for example 7 px at
                // 84 px text against 12 px for the thick one. It is white in this branch and the
                // pair's background color in the other.
                if (shouldUseBlackAndWhite) {
                    setTextColor(colorCombo.getTextColor());
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(getTextSize() / 7);
                    paint.clearShadowLayer();
                    super.onDraw(canvas);

                    setTextColor(Color.WHITE);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(getTextSize() / 12);
                    super.onDraw(canvas);

                    paint.setStyle(Paint.Style.FILL);
                    setTextColor(colorCombo.getTextColor());
                    super.onDraw(canvas);
                } else {
                    setTextColor(colorCombo.getTextColor());
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(getTextSize() / 7);
                    paint.clearShadowLayer();
                    super.onDraw(canvas);

                    setTextColor(colorCombo.getBackgroundColor());
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(getTextSize() / 12);
                    super.onDraw(canvas);

                    paint.setStyle(Paint.Style.FILL);
                    setTextColor(colorCombo.getTextColor());
                    super.onDraw(canvas);
                }
                break;
            default:
                // Plain fill with a soft shadow in the colorShadow resource, with blur 2 and a 2
                // px downward offset.
                paint.clearShadowLayer();
                setTextColor(colorCombo.getTextColor());
                paint.setStyle(Paint.Style.FILL);
                paint.setShadowLayer(2, 0, 2, ContextCompat.getColor(getContext(), com.stickify.stickermaker.R.color.colorShadow));
                super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Add 5% extra width to the measured size
        int measuredWidth = getMeasuredWidth();
        // Example: a measured width of 200 becomes 210, and the height is unchanged.
        setMeasuredDimension(measuredWidth + (int)(measuredWidth * 0.05f), getMeasuredHeight());
    }

    /**
     * Does not invalidate, so a new pair only appears on the next redraw, such as the one setStyle
     * requests.
     */
    public void setColorCombo(ColorPair colorCombo) {
        this.colorCombo = colorCombo;
    }

    public void setStyle(TextStyle style) {
        this.style = style;
        postInvalidate();
        invalidate();
    }
}
