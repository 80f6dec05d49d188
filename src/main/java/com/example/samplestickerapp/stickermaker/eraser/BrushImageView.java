package com.example.samplestickerapp.stickermaker.eraser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The eraser's cursor: a circle of the brush's radius, drawn offset above the finger at
 * (centerX, centerY), where the stroke lands.
 */
public class BrushImageView extends View {
    float offset;
    float centerX;
    float centerY;
    float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BrushImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY - offset, radius, paint);
        canvas.drawCircle(centerX, centerY, 6, paint);
    }
}
